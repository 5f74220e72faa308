/*
 * Unchecked root exception that adds a mutable error code. No constructor sets the code, so it
 * stays null until setMessageCode is called after construction.
 */
package com.talroria.idas.alice.core.exception;

/**
 * 异常基类，携带错误码
 */
public class BaseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * 错误码
     */
    private String messageCode;

    public BaseException() {
        super();
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public String getMessageCode() {
        return messageCode;
    }
}
