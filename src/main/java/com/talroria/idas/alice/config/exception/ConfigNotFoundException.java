/*
 * Configuration exception for a missing value, built only from a message text.
 */
package com.talroria.idas.alice.config.exception;

/**
 * 配置值没有找到
 */
public class ConfigNotFoundException extends ConfigException {
    private static final long serialVersionUID = 1L;

    public ConfigNotFoundException(String message) {
        super(message);
    }
}
