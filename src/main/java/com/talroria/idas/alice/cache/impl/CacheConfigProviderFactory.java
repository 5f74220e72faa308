/*
 * Chooses the cache configuration source. When the simple config manager has a
 * CacheConfigProviderClass value, that class is instantiated by name; otherwise a new
 * CsvConfigProvider is returned, and no instance is kept here.
 */
package com.talroria.idas.alice.cache.impl;

import com.talroria.idas.alice.cache.base.CacheConfigProvider;
import com.talroria.idas.alice.cache.exception.CacheConfigException;
import com.talroria.idas.alice.config.impl.ConfigMgrFactory;
import com.talroria.idas.alice.core.lang.Clazz;

public class CacheConfigProviderFactory {

	public static CacheConfigProvider getInstance() throws CacheConfigException {
		String cacheConfigProvider = ConfigMgrFactory.getSimpleConfigMgr().getString("CacheConfigProviderClass");
		if (cacheConfigProvider != null) {
			try {
				return (CacheConfigProvider) Clazz.newInstance(cacheConfigProvider);
			} catch (Exception e) {
				// The cast sits inside the try, so a class that is not a CacheConfigProvider is
				// wrapped here too.
				throw new CacheConfigException("缓存配置读取类实例化失败！", e);
			}
		} else {
			return new CsvConfigProvider();
		}
	}

}
