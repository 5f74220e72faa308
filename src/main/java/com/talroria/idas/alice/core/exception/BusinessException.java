/*
 * Business-rule failure; the second constructor forwards an error code, a default message and
 * replacement strings to UamException.
 */
package com.talroria.idas.alice.core.exception;

/**
 * 业务异常，错误信息可由错误码从错误码缓存中取得
 */
public class BusinessException extends UamException {
    private static final long serialVersionUID = 1L;

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(String messageCode, String message, String... replaceStrs) {
        super(messageCode, message, replaceStrs);
    }
}
