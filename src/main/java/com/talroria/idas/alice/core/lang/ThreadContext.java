/*
 * Per-thread key-value store: each thread lazily gets its own HashMap on first access, so values
 * put on one thread are not seen by others.
 */
package com.talroria.idas.alice.core.lang;

import java.util.HashMap;
import java.util.Map;

/**
 * 线程上下文，每个线程一个Map
 */
public abstract class ThreadContext {
    private static final ThreadLocal<Map<String, Object>> CONTEXT = new ThreadLocal<Map<String, Object>>() {
        @Override
        protected Map<String, Object> initialValue() {
            return new HashMap<String, Object>();
        }
    };

    public static Object get(String key) {
        return CONTEXT.get().get(key);
    }

    public static void put(String key, Object value) {
        CONTEXT.get().put(key, value);
    }
}
