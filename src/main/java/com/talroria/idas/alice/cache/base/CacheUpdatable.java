/*
 * Produces fresh cache data on demand, and a failure surfaces as CacheException.
 */
package com.talroria.idas.alice.cache.base;

import com.talroria.idas.alice.cache.exception.CacheException;

public interface CacheUpdatable<T> {
	T update() throws CacheException;
}
