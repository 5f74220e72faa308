/*
 * Keeps cached data in two levels of soft-referenced concurrent maps. The outer map goes from
 * cacheKey to a per-key map, and each entry in a per-key map is keyed by cacheKey, then '$', then
 * the dynamic params joined with "$". A miss in getCache falls through to forceUpdateCache. That
 * method looks up the key's configuration, reuses or creates one CacheUpdatable per cacheKey, sets
 * the updater's params under its lock and stores the fresh result. updateCache drops expired or
 * collected entries and returns the earliest time any remaining entry is due. The config provider
 * and a background CacheUpdateRunner thread are created lazily by the first call that needs the
 * provider, and shutdown stops that thread.
 */
package com.talroria.idas.alice.cache.impl;

import com.talroria.idas.alice.cache.base.CacheConfigProvider;
import com.talroria.idas.alice.cache.base.CacheMgr;
import com.talroria.idas.alice.cache.base.CacheUpdatable;
import com.talroria.idas.alice.cache.bean.CacheBean;
import com.talroria.idas.alice.cache.bean.CacheConfigBean;
import com.talroria.idas.alice.cache.exception.CacheConfigException;
import com.talroria.idas.alice.cache.exception.CacheException;
import com.talroria.idas.alice.cache.util.CacheUtils;
import com.talroria.idas.alice.core.lang.Clazz;
import com.talroria.idas.alice.core.lang.Collections;
import com.talroria.idas.alice.core.lang.Pair;
import com.talroria.idas.alice.core.lang.Strings;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultCacheMgr implements CacheMgr {
    private final Logger logger = LoggerFactory.getLogger(DefaultCacheMgr.class);
    /**
     * Written once inside the synchronized block of createConfigProvider; volatile so the unlocked
     * first check there sees the published value.
     */
    private volatile CacheConfigProvider cacheConfigProvider;
    private volatile Thread updateThread;
    private final static String CACHETAG = "缓存";
    private final static int FORCED_BYINIT = 1;
    private final static int FORCED_BYCALL = 2;
    private final static String DYNAMIC_PARAMS_SPLITTER = "$";
    /**
     * Set after the update thread starts and cleared by shutdown; isRunning only reports it.
     */
    private volatile boolean running;

    /**
     * The outer key is cacheKey and the inner key is the full mapKey. Both levels are soft
     * references, so the GC may clear a whole per-key map or a single entry, and every reader
     * treats a cleared reference as a miss.
     */
    private final ConcurrentHashMap<String, SoftReference<ConcurrentHashMap<String, SoftReference<CacheBean>>>> dataCache = Collections.newConcurrentHashMap();
    /**
     * One updater per cacheKey, held softly, so it is recreated when the GC clears it.
     */
    private final ConcurrentHashMap<String, SoftReference<CacheUpdatable>> cacheUpdatables = Collections.newConcurrentHashMap();

    @Override
    public <T> T getCache(String cacheKey, String... dynamicParams) throws CacheException {
        // A miss covers an absent key map, an absent entry, a cleared reference, and also a cached
        // value that is itself null, which therefore reloads on every call.
        T cacheData = peekCache(cacheKey, dynamicParams);
        // The true flag only makes the log label this reload as an initial load.
        return cacheData == null ? (T) forceUpdateCache(true, cacheKey, dynamicParams) : cacheData;
    }

    @Override
    public <T> T peekCache(String cacheKey, String... dynamicParams) throws CacheException {
        ConcurrentHashMap<String, SoftReference<CacheBean>> cacheMap = getCacheMap(cacheKey);
        if (cacheMap == null) {
            return null;
        }

        // The same key form is built in removeCache and forceUpdateCache, so all three must stay
        // in step or lookups will miss stored entries.
        String mapKey = cacheKey + '$' + Strings.join(dynamicParams, DYNAMIC_PARAMS_SPLITTER);

        SoftReference<CacheBean> cacheBeanRef = cacheMap.get(mapKey);
        CacheBean cacheBean = cacheBeanRef != null ? cacheBeanRef.get() : null;

        return cacheBean != null ? (T) cacheBean.getCachedData() : null;
    }

    /**
     * Returns null both when no map was ever stored and when its soft reference was cleared.
     */
    private ConcurrentHashMap<String, SoftReference<CacheBean>> getCacheMap(String cacheKey) {
        SoftReference<ConcurrentHashMap<String, SoftReference<CacheBean>>> cacheMapRef = dataCache.get(cacheKey);
        return cacheMapRef != null ? cacheMapRef.get() : null;
    }

    @Override
    public long updateCache(String cacheKey) throws CacheException {
        createConfigProvider();
        ConcurrentHashMap<String, SoftReference<CacheBean>> cacheMap = getCacheMap(cacheKey);
        // Long.MAX_VALUE stands for nothing scheduled; each live entry can only lower it.
        long nextFireTime = Long.MAX_VALUE;
        // 空的缓存表正由forceUpdateCache装载，不可移除
        if (cacheMap == null || cacheMap.isEmpty()) {
            return nextFireTime;
        }

        CacheConfigBean cacheConfigBean = cacheConfigProvider.getCacheConfig(cacheKey);

        ArrayList<String> expiredKeys = new ArrayList<String>();
        Pair<Boolean, Long> pair;
        // Each entry passes the running minimum into isCacheExpired and gets back the smaller of
        // it and the entry's own due time; expired entries leave the minimum unchanged.
        for (Map.Entry<String, SoftReference<CacheBean>> entry : cacheMap.entrySet()) {
            CacheBean cacheBean = entry.getValue() != null ? entry.getValue().get() : null;
            pair = isCacheExpired(nextFireTime, cacheBean, cacheConfigBean, entry.getKey());
            if (pair.getFirst()) {
                //记录过期对象，稍后移除
                expiredKeys.add(entry.getKey());
            } else {
                nextFireTime = pair.getSecond();
            }
        }
        for (String expiredKey : expiredKeys) {
            cacheMap.remove(expiredKey);
        }

        // When every entry has expired, the per-key map is dropped. The returned time is then
        // computed as if an entry were cached now: a frequency of 60000 ms gives now + 60000,
        // unless a future notified update time is set, which takes its place.
        if (cacheMap.size() == 0) {
            dataCache.remove(cacheKey);
            return computeNextFireTime(nextFireTime, System.currentTimeMillis(), cacheConfigBean);
        }

        return nextFireTime;
    }

    @Override
    public void removeAll(String cacheKey) {
        // Drops the whole per-key map; the updater held in cacheUpdatables is kept.
        dataCache.remove(cacheKey);
    }

    @Override
    public void removeCache(String cacheKey, String... dynamicParams) {
        ConcurrentHashMap<String, SoftReference<CacheBean>> cacheMap = getCacheMap(cacheKey);
        if (cacheMap != null) {
            String mapKey = cacheKey + '$' + Strings.join(dynamicParams, DYNAMIC_PARAMS_SPLITTER);
            cacheMap.remove(mapKey);
            // An emptied per-key map is removed from dataCache, so later lookups miss at the outer
            // level.
            if (cacheMap.size() == 0) {
                dataCache.remove(cacheKey);
            }
        }
    }

    @Override
    public <T> T forceUpdateCache(String cacheKey, String... dynamicParams) throws CacheException {
        // Passes false so the log labels this as an externally forced reload.
        return (T) forceUpdateCache(false, cacheKey, dynamicParams);
    }

    @SuppressWarnings("unchecked")
    private Object forceUpdateCache(boolean forceUpdateByInitial, String cacheKey, String... dynamicParams) throws CacheException {
        createConfigProvider();
        CacheConfigBean cacheConfigBean = cacheConfigProvider.getCacheConfig(cacheKey);
        // A missing configuration is an error here, whereas peekCache simply reports a miss.
        if (cacheConfigBean == null) {
            throw new CacheConfigException("没有找到缓存配置， CACHEKEY=" + cacheKey);
        }

        ConcurrentHashMap<String, SoftReference<CacheBean>> cacheMap = getCacheMap(cacheKey);
        CacheBean cacheBean = null;
        String mapKey = cacheKey + '$' + Strings.join(dynamicParams, DYNAMIC_PARAMS_SPLITTER);
        if (cacheMap != null) {
            cacheBean = getCacheBean(cacheMap, mapKey);
        } else {
            cacheMap = new ConcurrentHashMap<String, SoftReference<CacheBean>>();
            SoftReference<ConcurrentHashMap<String, SoftReference<CacheBean>>> cacheMapRef = new SoftReference<ConcurrentHashMap<String, SoftReference<CacheBean>>>(cacheMap);
            // putIfAbsent leaves a live per-key map in dataCache untouched; one the GC cleared is replaced.
            SoftReference<ConcurrentHashMap<String, SoftReference<CacheBean>>> oldRef = dataCache.putIfAbsent(cacheKey, cacheMapRef);
            // replace succeeds only while the entry still holds that same cleared reference, so a
            // map another thread installed meanwhile is not overwritten.
            if (oldRef != null && oldRef.get() == null) {
                dataCache.replace(cacheKey, oldRef, cacheMapRef);
            }
        }

        CacheUpdatable cacheUpdatable = createCacheUpdater(cacheKey, cacheBean, cacheConfigBean, dynamicParams);

        Pair<Object, Long> pair;
        // The updater is shared by all dynamic params, so its params are set and used under its lock.
        synchronized (cacheUpdatable) {
            // The updater reads the params applied here when update() runs, so applying them and
            // loading must both stay inside the same lock.
            CacheUtils.setObjectParams(cacheConfigBean, cacheUpdatable, dynamicParams);
            pair = createNewCacheBean(
                    forceUpdateByInitial ? FORCED_BYINIT : FORCED_BYCALL,
                    Long.MAX_VALUE, cacheMap, cacheConfigBean, cacheUpdatable, mapKey, dynamicParams);
        }

        // Returns the freshly loaded value, not whatever was cached before; the computed fire time
        // is discarded.
        return pair.getFirst();
    }

    private CacheBean getCacheBean(ConcurrentHashMap<String, SoftReference<CacheBean>> cacheMap, String mapKey) {
        SoftReference<CacheBean> cacheBeanRef = cacheMap.get(mapKey);
        return cacheBeanRef != null ? cacheBeanRef.get() : null;
    }

    /**
     * Returns (true, unchanged time) for a cleared, frequency-expired or notification-expired
     * entry, and otherwise (false, the smaller of the incoming time and this entry's next due
     * time). Example: for an entry cached at 1000 with a 5000 ms frequency and no future notified
     * time, an incoming Long.MAX_VALUE becomes 6000.
     */
    private Pair<Boolean, Long> isCacheExpired(long nextFireTime, CacheBean cacheBean, CacheConfigBean cacheConfigBean, String mapKey) {
        //已被回收的缓存对象视为过期
        if (cacheBean == null) {
            return Pair.makePair(true, nextFireTime);
        }
        //检查是否过期 （通过更新频率来检查）
        long frequencyMilliseconds = CacheUtils.parseFrequency(cacheConfigBean.getUpdateFrequency());
        if (frequencyMilliseconds > 0L) {
            if (System.currentTimeMillis() - cacheBean.getCachedTime() > frequencyMilliseconds) {
                logger.info(CACHETAG + mapKey + "刷新，由刷新频率(" + cacheConfigBean.getUpdateFrequency() + ")触发");
                return Pair.makePair(true, nextFireTime);
            }
        }
        //检查是否过期 （通过指定通知的时间来检查）
        long expiredMilliseconds = CacheUtils.parseNotifiedUpdateTime(cacheConfigBean.getNotifiedUpdateTime());
        // A notified time expires the entry only if it falls after the entry was cached and before
        // now, so a notice already covered by a later reload does not expire it again.
        if (expiredMilliseconds > 0L && expiredMilliseconds > cacheBean.getCachedTime() && expiredMilliseconds < System.currentTimeMillis()) {
            logger.info(CACHETAG + mapKey + "刷新，由通知刷新时间(" + cacheConfigBean.getNotifiedUpdateTime() + ")触发");
            return Pair.makePair(true, nextFireTime);
        }

        if (frequencyMilliseconds > 0L) {
            long frequencyFireTime = cacheBean.getCachedTime() + frequencyMilliseconds;
            if (frequencyFireTime < nextFireTime) {
                nextFireTime = frequencyFireTime;
            }
        }
        // Only a notified time still in the future can become the next due time.
        if (expiredMilliseconds > System.currentTimeMillis() && expiredMilliseconds < nextFireTime) {
            nextFireTime = expiredMilliseconds;
        }
        return Pair.makePair(false, nextFireTime);
    }

    private CacheUpdatable createCacheUpdater(String cacheKey, CacheBean cacheBean, CacheConfigBean cacheConfigBean, String... dynamicParams) throws CacheConfigException {
        SoftReference<CacheUpdatable> cacheUpdatableRef = cacheUpdatables.get(cacheKey);
        CacheUpdatable cacheUpdatable = cacheUpdatableRef != null ? cacheUpdatableRef.get() : null;
        // One updater per cacheKey, shared by all dynamic params; it is replaced when the
        // configured class name changes or the reference was cleared. The caller applies the
        // params on every call.
        if (cacheUpdatable == null || !cacheUpdatable.getClass().getName().equals(cacheConfigBean.getCacheUpdatableClass())) {
            try {
                cacheUpdatable = (CacheUpdatable) Clazz.newInstance(cacheConfigBean.getCacheUpdatableClass());
                // put replaces any earlier updater stored for this key.
                cacheUpdatables.put(cacheKey, new SoftReference<CacheUpdatable>(cacheUpdatable));
            } catch (Exception e) {
                logger.error(CACHETAG + "刷新实现类实例化失败", e);
                throw new CacheConfigException(CACHETAG + "刷新实现类实例化失败", e);
            }
        }
        return cacheUpdatable;
    }

    private void createConfigProvider() throws CacheConfigException {
        // Double-checked initialization. The volatile read skips the lock once the provider
        // exists, and the second check under the lock ensures only one provider and one update
        // thread are ever created.
        if (cacheConfigProvider != null) {
            return;
        } else {
            synchronized (this) {
                if (cacheConfigProvider != null) {
                    return;
                }
                cacheConfigProvider = CacheConfigProviderFactory.getInstance();
                // The runner receives both the provider and this manager.
                updateThread = new Thread(new CacheUpdateRunner(cacheConfigProvider, this));
                updateThread.start();
                // running is set only after start, so isRunning can briefly report false while the
                // thread already runs.
                running = true;
            }
        }
    }

    private <T> Pair<T, Long> createNewCacheBean(int forceUpdate, long nextFireTime, ConcurrentHashMap<String, SoftReference<CacheBean>> cacheMap, CacheConfigBean cacheConfigBean, CacheUpdatable cacheUpdatable, String mapKey, String... dynamicParams) throws CacheException {
        // Exceptions from the updater propagate before anything is stored, so any previous entry
        // stays in place.
        T update = (T) cacheUpdatable.update();

        CacheBean newCacheBean = new CacheBean();
        try {
            newCacheBean.setCacheConfigBean(cacheConfigBean);
            newCacheBean.setCachedData(update);
            newCacheBean.setCachedTime(System.currentTimeMillis());
            newCacheBean.setDynamicParams(dynamicParams);
            // With Long.MAX_VALUE from the caller, this yields just the new entry's own due time.
            nextFireTime = computeNextFireTime(nextFireTime, newCacheBean.getCachedTime(), cacheConfigBean);
            cacheMap.put(mapKey, new SoftReference<CacheBean>(newCacheBean));
            logger.info(CACHETAG + mapKey + (forceUpdate == FORCED_BYCALL ? "外部强制" : forceUpdate == FORCED_BYINIT ? "初始强制" : "过期") + "刷新，内容：" + newCacheBean);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(CACHETAG + mapKey, e);
        }
        return Pair.makePair(update, nextFireTime);
    }

    /**
     * Starts from cachedTime + frequency when the parsed frequency is positive. A notified time
     * later than now then replaces it even if it is later, and the result is the smaller of that
     * and nextFireTime. Example: cachedTime 1000, frequency 5000, a notified time in the past and
     * nextFireTime 9000 give 6000.
     */
    private long computeNextFireTime(long nextFireTime, long cachedTime, CacheConfigBean cacheConfigBean) {
        long frequencyMilliseconds = CacheUtils.parseFrequency(cacheConfigBean.getUpdateFrequency());
        long fireTime = Long.MAX_VALUE;
        if (frequencyMilliseconds > 0L) {
            fireTime = cachedTime + frequencyMilliseconds;
        }
        //尚未到达的通知刷新时间作为下次触发时间
        long expiredMilliseconds = CacheUtils.parseNotifiedUpdateTime(cacheConfigBean.getNotifiedUpdateTime());
        if (expiredMilliseconds > System.currentTimeMillis()) {
            fireTime = expiredMilliseconds;
        }
        return fireTime < nextFireTime ? fireTime : nextFireTime;
    }

    @Override
    public CacheConfigProvider getCacheConfigProvider() throws CacheConfigException {
        // Sets up the provider and the update thread on first use.
        createConfigProvider();
        return cacheConfigProvider;
    }

    @Override
    public void shutdown() {
        // Does nothing before startup or on a repeated call.
        if (this.updateThread == null) {
            return;
        }
        if (running == false) {
            return;
        }
        running = false;

        try {
            // interrupt wakes the runner if it is sleeping or waiting, and join blocks until the
            // runner ends.
            updateThread.interrupt();
            updateThread.join();
        } catch (InterruptedException e) {
            // Restores the caller's interrupt flag if it was interrupted while joining.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void startup() throws CacheConfigException {
        // Any call that needs the provider does the same setup, so repeated calls here do nothing.
        createConfigProvider();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

}
