/*
 * Contract of the cache manager, where entries are addressed by a configured cache key plus
 * optional dynamic parameters, with get, peek, forced update, removal and a startup/shutdown
 * lifecycle.
 */
package com.talroria.idas.alice.cache.base;

import com.talroria.idas.alice.cache.exception.CacheConfigException;
import com.talroria.idas.alice.cache.exception.CacheException;

public interface CacheMgr {

	<T> T getCache(String cacheKey, String... dynamicParams) throws CacheException;

	<T> T peekCache(String cacheKey, String... dynamicParams) throws CacheException;

	/**
	 * 强制更新缓存
	 */
	<T> T forceUpdateCache(String cacheKey, String... dynamicParams) throws CacheException;

	/**
	 * CacheUpdateRunner calls this once per key on each pass and treats the result as the next
	 * refresh time in epoch milliseconds.
	 */
	long updateCache(String cacheKey) throws CacheException;

	void removeAll(String cacheKey);

	void removeCache(String cacheKey, String... dynamicParams);

	void startup() throws CacheConfigException;

	void shutdown();

	boolean isRunning();

	CacheConfigProvider getCacheConfigProvider() throws CacheConfigException;

}
