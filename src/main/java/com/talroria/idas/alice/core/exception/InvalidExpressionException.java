/*
 * Signals an invalid expression; only a message constructor is offered.
 */
package com.talroria.idas.alice.core.exception;

/**
 * 表达式非法异常
 */
public class InvalidExpressionException extends UamException {
    private static final long serialVersionUID = 1L;

    public InvalidExpressionException(String message) {
        super(message);
    }
}
