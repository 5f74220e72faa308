/*
 * One cached entry: the CacheConfigBean it belongs to, the dynamic parameters that select this
 * variant, the time it was cached and the data itself. toString leaves out cachedData, so logging
 * an entry never prints the cached value.
 */
package com.talroria.idas.alice.cache.bean;

import java.util.Arrays;

public class CacheBean {

	private CacheConfigBean cacheConfigBean;
	private String[] dynamicParams;
	private long cachedTime;
	private Object cachedData;

	@Override
	public String toString() {
		return "CacheBean [cacheConfigBean=" + cacheConfigBean + ", dynamicParams=" + Arrays.toString(dynamicParams)
				+ ", cachedTime=" + cachedTime + "]";
	}

	public String[] getDynamicParams() {
		return dynamicParams;
	}

	public void setDynamicParams(String[] dynamicParams) {
		// The caller's array is stored as is, so later changes to it show through here.
		this.dynamicParams = dynamicParams;
	}

	public long getCachedTime() {
		return cachedTime;
	}

	public void setCachedTime(long cachedTime) {
		this.cachedTime = cachedTime;
	}

	public Object getCachedData() {
		return cachedData;
	}

	public void setCachedData(Object cachedData) {
		this.cachedData = cachedData;
	}

	public void setCacheConfigBean(CacheConfigBean cacheConfigBean) {
		this.cacheConfigBean = cacheConfigBean;
	}

	public CacheConfigBean getCacheConfigBean() {
		return cacheConfigBean;
	}
}
