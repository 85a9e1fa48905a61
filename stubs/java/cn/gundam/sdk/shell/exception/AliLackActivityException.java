package cn.gundam.sdk.shell.exception;

/**
 * Stand-in (UC game SDK): thrown when no activity was given.
 */
public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
