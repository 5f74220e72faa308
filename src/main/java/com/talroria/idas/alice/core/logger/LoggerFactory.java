/*
 * Creates a new Logger on each call, wrapping the slf4j logger for the given class.
 */
package com.talroria.idas.alice.core.logger;

/**
 * 日志工厂
 */
public abstract class LoggerFactory {

    public static Logger getLogger(Class<?> cls) {
        return new Logger(org.slf4j.LoggerFactory.getLogger(cls));
    }
}
