/*
 * Default cache configuration source, backed by the CacheMgrConfig.csv resource of the simple
 * config manager. Both methods look the resource up again on every call and are synchronized on
 * the instance, so concurrent callers run one at a time.
 */
package com.talroria.idas.alice.cache.impl;

import com.talroria.idas.alice.cache.base.CacheConfigProvider;
import com.talroria.idas.alice.cache.bean.CacheConfigBean;
import com.talroria.idas.alice.cache.exception.CacheConfigException;
import com.talroria.idas.alice.config.base.ConfigMgr;
import com.talroria.idas.alice.config.base.Configurable;
import com.talroria.idas.alice.config.bean.ConfigBean;
import com.talroria.idas.alice.config.impl.ConfigMgrFactory;

import java.util.Collection;

public class CsvConfigProvider implements CacheConfigProvider {
	
	private final static String CACHE_MGR_CONFIG_CSV = "CacheMgrConfig.csv";
	/**
	 * The manager is fetched once when the provider is constructed.
	 */
	private final ConfigMgr configMgr = ConfigMgrFactory.getSimpleConfigMgr();

	@Override
	public synchronized Collection<String> getCacheKeys() throws CacheConfigException {
		// The resource's own config keys serve as the cache keys.
		return configMgr.getResource(CACHE_MGR_CONFIG_CSV).getConfig().getConfigKeys();
	}

	@Override
	public synchronized CacheConfigBean getCacheConfig(String cacheKey) throws CacheConfigException {
		ConfigBean configBean = configMgr.getResource(CACHE_MGR_CONFIG_CSV);
		Configurable configurable = configBean.getConfig();
		// The entry for cacheKey is turned into a CacheConfigBean by the Configurable's getObject.
		return configurable.getObject(cacheKey, CacheConfigBean.class);
	}

}
