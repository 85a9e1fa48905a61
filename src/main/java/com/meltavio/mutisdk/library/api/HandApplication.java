package com.meltavio.mutisdk.library.api;

import com.meltavio.sdk.library.app.GameApplication;

/**
 * The game's Application base: GameApplication under the name the game extends.
 */
public class HandApplication extends GameApplication {
}
