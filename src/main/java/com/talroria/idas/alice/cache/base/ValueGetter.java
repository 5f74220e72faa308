/*
 * Looks up an object by a dynamic-parameter key string.
 */
package com.talroria.idas.alice.cache.base;

public interface ValueGetter {
    Object getValue(String dynamicParamKey);
}
