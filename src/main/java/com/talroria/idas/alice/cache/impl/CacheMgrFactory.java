/*
 * Holds one DefaultCacheMgr, created when the class loads, and hands that same instance to every
 * caller.
 */
package com.talroria.idas.alice.cache.impl;

import com.talroria.idas.alice.cache.base.CacheMgr;

public class CacheMgrFactory {

	private static DefaultCacheMgr instance;

	static {
		instance = new DefaultCacheMgr();
	}

	public static CacheMgr getCacheMgrInstance() {
		return instance;
	}
}
