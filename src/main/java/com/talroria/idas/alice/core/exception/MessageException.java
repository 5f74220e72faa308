/*
 * Exception built from one message string, which is forwarded to UamException unchanged.
 */
package com.talroria.idas.alice.core.exception;

/**
 * 其消息直接展示给客户的异常
 */
public class MessageException extends UamException {
    private static final long serialVersionUID = 1L;

    public MessageException(String message) {
        super(message);
    }
}
