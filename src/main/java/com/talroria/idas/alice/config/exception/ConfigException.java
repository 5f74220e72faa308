/*
 * Base exception for configuration failures; each constructor forwards its arguments unchanged to
 * the matching UamException constructor, and the forms taking messageCode add an error code before
 * the message.
 */
package com.talroria.idas.alice.config.exception;

import com.talroria.idas.alice.core.exception.UamException;

/**
 * 配置异常
 */
public class ConfigException extends UamException {
    private static final long serialVersionUID = 1L;

    public ConfigException() {
        super();
    }

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigException(Throwable cause) {
        super(cause);
    }

    public ConfigException(String messageCode, String message) {
        super(messageCode, message);
    }

    public ConfigException(String messageCode, String message, Throwable cause) {
        super(messageCode, message, cause);
    }
}
