/*
 * Wraps an slf4j logger and turns any message object into text with String.valueOf; only code in
 * this package can construct it.
 */
package com.talroria.idas.alice.core.logger;

/**
 * 日志，委托给slf4j
 */
public class Logger {
    private final org.slf4j.Logger logger;

    Logger(org.slf4j.Logger logger) {
        this.logger = logger;
    }

    public void debug(Object message) {
        logger.debug(String.valueOf(message));
    }

    /**
     * 异常对象连同其堆栈一起记录
     */
    public void error(Object message) {
        if (message instanceof Throwable) {
            // A Throwable is passed both as text and as the cause, so slf4j also logs its stack
            // trace.
            logger.error(String.valueOf(message), (Throwable) message);
        } else {
            logger.error(String.valueOf(message));
        }
    }
}
