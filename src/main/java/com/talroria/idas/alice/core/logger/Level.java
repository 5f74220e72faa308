/*
 * Four log levels, declared in the order DEBUG, INFO, WARN, ERROR.
 */
package com.talroria.idas.alice.core.logger;

/**
 * 日志级别
 */
public enum Level {
    DEBUG, INFO, WARN, ERROR
}
