/*
 * Sleeps without a checked exception; an interrupt ends the sleep early and restores the thread's
 * interrupt flag.
 */
package com.talroria.idas.alice.core.lang;

/**
 * 线程工具
 */
public abstract class Threads {

    public static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
