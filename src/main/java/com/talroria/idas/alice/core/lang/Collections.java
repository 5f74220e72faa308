/*
 * Factories that create new HashMap and ConcurrentHashMap instances with inferred type arguments;
 * the class name clashes with java.util.Collections in files that import both.
 */
package com.talroria.idas.alice.core.lang;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 集合工具
 */
public abstract class Collections {

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> HashMap<K, V> newHashMap(int initialCapacity) {
        return new HashMap<K, V>(initialCapacity);
    }

    public static <K, V> ConcurrentHashMap<K, V> newConcurrentHashMap() {
        return new ConcurrentHashMap<K, V>();
    }
}
