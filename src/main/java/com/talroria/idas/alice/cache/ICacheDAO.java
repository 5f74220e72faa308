/*
 * Key-value cache contract for string keys, implemented by CacheDAOImpl on top of MemcachesUtil.
 */
package com.talroria.idas.alice.cache;

public interface ICacheDAO {

    /**
     * 获取
     */
    String get(String key);

    /**
     * 设置缓存
     */
    boolean set(String key, Object value);

    // 设置缓存，可设置有效时间
    boolean set(String key, Object value, long time);

    boolean delete(String key);

}
