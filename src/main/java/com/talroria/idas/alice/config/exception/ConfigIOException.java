/*
 * Configuration exception for read failures, built only by wrapping the underlying cause.
 */
package com.talroria.idas.alice.config.exception;

/**
 * 读取配置出错
 */
public class ConfigIOException extends ConfigException {
    private static final long serialVersionUID = 1L;

    public ConfigIOException(Throwable cause) {
        super(cause);
    }
}
