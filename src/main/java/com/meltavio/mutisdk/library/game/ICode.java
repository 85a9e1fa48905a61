package com.meltavio.mutisdk.library.game;

/**
 * Result codes sent to the game.
 */
public class ICode {
    //返回登录
    public static final int _1001 = 1001;
}
