/*
 * Wraps get, set and delete on memcached around a client pool built when the class loads. Each
 * call borrows one client, returns it in a finally block and reports failures only through the
 * log. Errors therefore read as null or false: a failed get is indistinguishable from a miss.
 */
package com.talroria.idas.alice.os.memcached.util;

import net.spy.memcached.MemcachedClient;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.talroria.idas.alice.config.base.ConfigMgr;
import com.talroria.idas.alice.config.impl.ConfigMgrFactory;
import com.talroria.idas.alice.os.memcached.pool.CachePoolFactory;

/**
 * memcached工具类，客户端取自连接池
 */
public class MemcachesUtil {
	private static final Logger logger = LoggerFactory.getLogger(MemcachesUtil.class);

	private static GenericObjectPool<MemcachedClient> pool;

	static {
		// Servers come from "memcached.addresses", and the binary protocol flag defaults to false.
		// Configuration is read only once, at class load.
		ConfigMgr configMgr = ConfigMgrFactory.getConfigMgr();
		pool = new GenericObjectPool<MemcachedClient>(new CachePoolFactory(
				configMgr.getString("memcached.addresses"), configMgr.getBoolean("memcached.binary", false)));
	}

	/**
	 * 获取
	 */
	public static String get(String key) {
		MemcachedClient client = null;
		try {
			client = pool.borrowObject();
			Object value = client.get(key);
			// Any cached object is turned into a String through toString.
			return value == null ? null : value.toString();
		} catch (Exception e) {
			logger.warn("memcached get failed", e);
			return null;
		} finally {
			// Runs even when the borrow failed. In that case client is still null, and
			// returnClient ignores it.
			returnClient(client);
		}
	}

	/**
	 * 设置缓存
	 */
	public static boolean set(String key, Object value) {
		// An expiry of 0 is passed to memcached as no expiry time.
		return set(key, value, 0);
	}

	/**
	 * 设置缓存，可设置有效时间（秒）
	 */
	public static boolean set(String key, Object value, long expiredSeconds) {
		MemcachedClient client = null;
		try {
			client = pool.borrowObject();
			// The expiry is cast to int, and get() blocks until the server answers the store.
			return client.set(key, (int) expiredSeconds, value).get();
		} catch (Exception e) {
			logger.warn("memcached set failed", e);
			return false;
		} finally {
			returnClient(client);
		}
	}

	/**
	 * 删除
	 */
	public static boolean delete(String key) {
		MemcachedClient client = null;
		try {
			client = pool.borrowObject();
			// get() waits for the delete result. A key that is absent gives false, as a failure
			// does.
			return client.delete(key).get();
		} catch (Exception e) {
			logger.warn("memcached delete failed", e);
			return false;
		} finally {
			returnClient(client);
		}
	}

	private static void returnClient(MemcachedClient client) {
		if (client == null) {
			return;
		}
		try {
			pool.returnObject(client);
		} catch (Exception e) {
			// A failed return is only logged, so no exception escapes the finally block.
			logger.warn("memcached client return failed", e);
		}
	}
}
