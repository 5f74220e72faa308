/*
 * Application runtime failure; each constructor passes its message or cause straight to
 * UamException, and none takes an error code.
 */
package com.talroria.idas.alice.core.exception;

/**
 * 应用运行异常
 */
public class AppException extends UamException {
    private static final long serialVersionUID = 1L;

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
