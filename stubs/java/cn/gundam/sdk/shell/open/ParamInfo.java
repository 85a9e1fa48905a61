/*
 * Stores three settings, but only the game id can be read back.
 */
package cn.gundam.sdk.shell.open;

/**
 * Stand-in (UC game SDK): the game's parameters for init.
 */
public class ParamInfo {
    private int gameId;
    private boolean enableUserChange;
    private UCOrientation orientation;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setEnableUserChange(boolean enableUserChange) {
        this.enableUserChange = enableUserChange;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
