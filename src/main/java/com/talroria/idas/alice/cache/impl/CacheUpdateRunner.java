/*
 * Background loop that refreshes every configured cache and then sleeps until the earliest next
 * refresh time. Each pass asks the provider for the current keys, calls the manager's updateCache
 * for each one and keeps the smallest returned time, capped at now plus the configured wait. It
 * ends when the thread is interrupted, whether that is seen at the top of a pass or during sleep.
 */
package com.talroria.idas.alice.cache.impl;

import com.talroria.idas.alice.cache.base.CacheConfigProvider;
import com.talroria.idas.alice.cache.base.CacheMgr;
import com.talroria.idas.alice.cache.exception.CacheException;
import com.talroria.idas.alice.config.impl.ConfigMgrFactory;
import com.talroria.idas.alice.core.lang.Dates;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheUpdateRunner implements Runnable {

	private final Logger logger = LoggerFactory.getLogger(DefaultCacheMgr.class);
	
	private final CacheConfigProvider cacheConfigProvider;
	private final CacheMgr cacheMgr;
	 
	public CacheUpdateRunner(CacheConfigProvider cacheConfigProvider, CacheMgr cacheMgr) {
		this.cacheConfigProvider = cacheConfigProvider;
		this.cacheMgr = cacheMgr;
	}

	@Override
	public void run() {
		int waitTime = ConfigMgrFactory.getConfigMgr().getInt("CacheMgrMinUpdateFrequency", 3000000);
		// A nonpositive configured value falls back to 300000 ms.
		waitTime = waitTime <= 0 ? 300000 : waitTime;
		long minTime = 0;
		while (true) {
			if (Thread.currentThread().isInterrupted()) {
				logger.info("缓存管理器被终止");
				break;
			}
			minTime = System.currentTimeMillis() + waitTime;
			try {
				for (String cacheKey : cacheConfigProvider.getCacheKeys()) {
					// A key that fails is logged and the pass goes on with the next key.
					try {
						long nextFireTime = cacheMgr.updateCache(cacheKey);
						// Example: with a wait of 300000 and now T, a key returning T+60000 lowers
						// minTime, so the thread wakes in about 60 s.
						minTime = nextFireTime < minTime ? nextFireTime : minTime;
					} catch (CacheException e) {logger.error("缓存更新失败", e);}
				}
			} catch (CacheException e) {logger.error("缓存更新失败", e);}
			long sleepTime = minTime - System.currentTimeMillis();
			logger.info("休眠:" + sleepTime + "ms, 下次运行缓存管理器时间" + Dates.format(minTime));
			// A refresh time already in the past starts the next pass at once, without sleeping.
			if (sleepTime <= 0) continue;
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				logger.info("缓存管理器被终止");
				break;
			}
		}
	}

}
