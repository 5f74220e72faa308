/*
 * Stateless ICacheDAO that forwards each call unchanged to the static MemcachesUtil helpers and
 * returns their results.
 */
package com.talroria.idas.alice.cache;

import com.talroria.idas.alice.os.memcached.util.MemcachesUtil;

public class CacheDAOImpl implements ICacheDAO {

    @Override
    public String get(String key) {
        return MemcachesUtil.get(key);
    }

    @Override
    public boolean set(String key, Object value) {
        return MemcachesUtil.set(key, value);
    }

    @Override
    public boolean set(String key, Object value, long expiredSeconds) {
        return MemcachesUtil.set(key, value, expiredSeconds);
    }

    @Override
    public boolean delete(String key) {
        return MemcachesUtil.delete(key);
    }
}
