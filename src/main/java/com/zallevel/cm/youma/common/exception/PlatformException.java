package com.zallevel.cm.youma.common.exception;

/**
 * Base exception of the application, carrying a code exception
 */
public class PlatformException extends Exception {
    /** Serial ID */
    private static final long serialVersionUID = -3726916226553649410L;

    /** Code exception */
    private int mCodeException;

    /**
     * Default constructor - Constructs a new exception that includes the specified detail message and the specified cause.
     * 
     * @param codeException Code of the exception
     * @param message Detailed message
     * @param cause Root cause of the exception
     */
    public PlatformException(int codeException, String message, Throwable cause) {
        // The code is set after super(), because the field cannot be assigned before the
        // superclass constructor runs.
        super(message, cause);

        // Save the code exception
        mCodeException = codeException;
    }

    /**
     * Constructs a new exception with the specified cause.
     * 
     * @param cause
     *            the cause of the exception
     */
    public PlatformException(Throwable cause) {
        // No code is given here, so getCodeException() returns 0, which matches none of the
        // CodeException constants.
        super(cause);
    }

    /**
     * Constructs a new exception with a specified detail message.
     * 
     * @param codeException
     *            Code of the exception
     * @param message
     *            the detail message for this exception
     */
    public PlatformException(int codeException, String message) {
        super(message);
        // Save the code exception
        mCodeException = codeException;
    }

    /**
     * Return the code of the exception
     * 
     * @return the code of the exception
     */
    public int getCodeException() {
        // This returns 0 when the exception was built from a cause alone.
        return mCodeException;
    }
}
