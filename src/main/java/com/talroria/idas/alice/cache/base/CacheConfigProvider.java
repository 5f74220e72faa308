/*
 * Source of cache configuration: it lists the configured cache keys and returns the
 * CacheConfigBean for one key, with CsvConfigProvider as the default implementation.
 */
package com.talroria.idas.alice.cache.base;

import com.talroria.idas.alice.cache.bean.CacheConfigBean;
import com.talroria.idas.alice.cache.exception.CacheConfigException;

import java.util.Collection;

public interface CacheConfigProvider {

	Collection<String> getCacheKeys() throws CacheConfigException;

	CacheConfigBean getCacheConfig(String cacheKey) throws CacheConfigException;

}
