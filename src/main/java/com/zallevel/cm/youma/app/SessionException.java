/*
 * Exception type for session errors that carries a numeric code and a message, with an optional
 * cause, all passed unchanged to PlatformException.
 */
package com.zallevel.cm.youma.app;

import com.zallevel.cm.youma.common.exception.PlatformException;

/**
 * Session exception.
 */
public class SessionException extends PlatformException {

    private static final long serialVersionUID = -8832390167943260385L;

    public SessionException(final int code, final String message, final Throwable e) {
        super(code, message, e);
    }

    public SessionException(final int code, final String message) {
        super(code, message);
    }

}
