package cn.gundam.sdk.shell.exception;

/**
 * Stand-in (UC game SDK): thrown when the SDK is not initialised.
 */
public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
