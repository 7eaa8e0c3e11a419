package com.zallevel.cm.youma.common.exception;

/**
 * Exception specific to the cache
 */
public class CacheException extends PlatformException {

    /** Serial ID */
    private static final long serialVersionUID = -156638218581178244L;

    /**
     * Default constructor
     * @param codeException
     * @param message
     */
    public CacheException(int codeException, String message) {
        // The code is passed through unchanged, so callers can read it back with
        // getCodeException().
        super(codeException, message);
    }

    /**
     * Constructor 
     * @param codeException
     * @param message
     * @param exception
     */
    public CacheException(int codeException, String message, Throwable exception) {
        // The cause is kept, so the original stack trace appears in the logs.
        super(codeException, message, exception);
    }
}
