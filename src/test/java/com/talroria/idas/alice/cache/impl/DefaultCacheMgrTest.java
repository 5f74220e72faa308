/*
 * Tests the cache manager against a DICT table created in the configured data source, using the
 * cache keys DICT_DS, DICT_JDBC and PARAMS that the test configuration defines. The tests check
 * lookup and identity of cached maps, forced refresh, removal, and expiry both by update interval
 * and by notify time. They also check reload after a soft reference is cleared, per-call dynamic
 * params under concurrent loads, and that the refresh runner continues past a failing key. All
 * tests use the manager from CacheMgrFactory and the same table.
 */
package com.talroria.idas.alice.cache.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talroria.idas.alice.cache.base.CacheConfigProvider;
import com.talroria.idas.alice.cache.base.CacheMgr;
import com.talroria.idas.alice.cache.base.CacheUpdatable;
import com.talroria.idas.alice.cache.base.DynamicParamsSetter;
import com.talroria.idas.alice.cache.bean.CacheConfigBean;
import com.talroria.idas.alice.cache.exception.CacheConfigException;
import com.talroria.idas.alice.cache.exception.CacheException;
import com.talroria.idas.alice.config.impl.ConfigMgrFactory;
import com.talroria.idas.alice.core.lang.Dates;
import com.talroria.idas.alice.os.ibatis.util.Dss;
import com.talroria.idas.alice.os.ibatis.util.Stmts;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DefaultCacheMgrTest {
    private final CacheMgr mgr = CacheMgrFactory.getCacheMgrInstance();

    @BeforeClass
    public static void createTable() {
        Stmts.execute(Dss.getDs(), "CREATE TABLE DICT (CODE VARCHAR(8), NAME VARCHAR(20), KIND VARCHAR(8))");
        // Two rows in different kinds: code 1 in A and code 2 in B. DICT_JDBC is loaded per kind,
        // so each kind's map holds one entry.
        Stmts.executeUpdate(Dss.getDs(), "INSERT INTO DICT VALUES ('1', 'one', 'A'), ('2', 'two', 'B')");
    }

    @AfterClass
    public static void dropTable() {
        Stmts.execute(Dss.getDs(), "DROP TABLE DICT");
    }

    @Test
    public void getPeekForceRemove() {
        Map<String, Object> all = mgr.getCache("DICT_DS");
        assertEquals(2, all.size());
        assertEquals("one", all.get("1"));
        // A second call returns the same map object, so the first load is kept rather than
        // rebuilt.
        assertSame(all, mgr.getCache("DICT_DS"));

        Map<String, Object> a = mgr.getCache("DICT_JDBC", "A");
        assertEquals("one", a.get("1"));
        assertEquals(1, a.size());
        assertEquals("two", mgr.<Map<String, Object>>getCache("DICT_JDBC", "B").get("2"));
        // peekCache returns only what is already cached and never loads, so kind C, which was
        // never requested, is null.
        assertSame(a, mgr.peekCache("DICT_JDBC", "A"));
        assertNull(mgr.peekCache("DICT_JDBC", "C"));

        Stmts.executeUpdate(Dss.getDs(), "UPDATE DICT SET NAME = ? WHERE CODE = ?", "uno", "1");
        // After the table changes, getCache still gives the cached "one". Only forceUpdateCache
        // reloads and yields "uno", and that new map replaces the cached one.
        assertEquals("one", mgr.<Map<String, Object>>getCache("DICT_JDBC", "A").get("1"));
        assertEquals("uno", mgr.<Map<String, Object>>forceUpdateCache("DICT_JDBC", "A").get("1"));
        assertEquals("uno", mgr.<Map<String, Object>>peekCache("DICT_JDBC", "A").get("1"));

        // Removing one param's entry leaves B cached; removeAll then clears every param of the
        // key.
        mgr.removeCache("DICT_JDBC", "A");
        assertNull(mgr.peekCache("DICT_JDBC", "A"));
        assertNotNull(mgr.peekCache("DICT_JDBC", "B"));
        mgr.removeAll("DICT_JDBC");
        assertNull(mgr.peekCache("DICT_JDBC", "B"));

        try {
            // A key absent from the configuration raises CacheConfigException instead of returning
            // null.
            mgr.getCache("NO_SUCH_CACHE");
            fail();
        } catch (CacheConfigException e) {
            // 未配置的缓存键
        }
    }

    @Test
    public void updateCacheDropsExpiredEntries() throws Exception {
        // 按更新频率(1s)过期
        Map<String, Object> a = mgr.getCache("DICT_JDBC", "A");
        // updateCache returns its next run time. With a 1 s interval that is at most one second
        // from now, and a fresh entry survives the pass.
        long next = mgr.updateCache("DICT_JDBC");
        assertTrue(next <= System.currentTimeMillis() + 1000);
        assertSame(a, mgr.peekCache("DICT_JDBC", "A"));
        // After 1.1 s the entry is older than the interval, so the next pass drops it and getCache
        // loads it again.
        Thread.sleep(1100);
        mgr.updateCache("DICT_JDBC");
        assertNull(mgr.peekCache("DICT_JDBC", "A"));
        assertNotNull(mgr.getCache("DICT_JDBC", "A"));

        // 按通知刷新时间过期：缓存之后、现在之前的通知时间
        Properties csv = ConfigMgrFactory.getSimpleConfigMgr().getResource("CacheMgrConfig.csv").getConfig()
                .getConfigProperties();
        // Each csv row is a String array; changing element 2 changes what updateCache returns for
        // this key, so it holds the notify time.
        String[] line = (String[]) csv.get("DICT_DS");
        try {
            Map<String, Object> all = mgr.getCache("DICT_DS");
            String[] notified = line.clone();
            // Formatting and then parsing gives exactly the value the manager will parse back from
            // the string, so the equality check holds.
            long notifiedTime = Dates.parse(Dates.format(System.currentTimeMillis() + 1000)).getTime();
            notified[2] = Dates.format(notifiedTime);
            csv.put("DICT_DS", notified);
            // A notify time that is after the cache was built and still in the future is returned
            // as the next run time, and the map stays cached.
            assertEquals(notifiedTime, mgr.updateCache("DICT_DS"));
            assertSame(all, mgr.peekCache("DICT_DS"));
            // Sleeps until just past the notify time; the next pass then drops the map, since it
            // was cached before that time, and getCache reloads both rows.
            Thread.sleep(notifiedTime - System.currentTimeMillis() + 100);
            mgr.updateCache("DICT_DS");
            assertNull(mgr.peekCache("DICT_DS"));
            assertEquals(2, mgr.<Map<String, Object>>getCache("DICT_DS").size());
        } finally {
            // The original row is put back so later tests see the unchanged config.
            csv.put("DICT_DS", line);
        }
    }

    @Test
    public void shutdownStopsRefreshThread() {
        // startup launches the background refresh, and shutdown must stop it so that isRunning
        // turns false.
        mgr.startup();
        assertTrue(mgr.isRunning());
        mgr.shutdown();
        assertFalse(mgr.isRunning());
    }

    @Test
    public void reloadIsCachedAfterPerKeyMapWasCleared() throws Exception {
        mgr.getCache("DICT_DS");
        // dataCache maps each cache key to a SoftReference; clearing that reference mimics the
        // garbage collector.
        Field field = DefaultCacheMgr.class.getDeclaredField("dataCache");
        field.setAccessible(true);
        // 如同GC回收了该键的缓存表
        ((Map<String, SoftReference<?>>) field.get(mgr)).get("DICT_DS").clear();
        Map<String, Object> reloaded = mgr.getCache("DICT_DS");
        // The reloaded map is stored again, so peekCache returns that same object instead of null.
        assertSame(reloaded, mgr.peekCache("DICT_DS"));
    }

    /**
     * 按动态参数返回数据；第一次装载时等待第二个线程设置参数
     */
    public static class ParamsEcho implements CacheUpdatable<String>, DynamicParamsSetter {
        static final CountDownLatch FIRST_LOADING = new CountDownLatch(1);
        static final CountDownLatch SECOND_SET = new CountDownLatch(1);
        private String[] params;

        public void setDynamicParams(String... params) {
            this.params = params;
            // Setting "b" releases the waiting "a" load.
            if ("b".equals(params[0])) {
                SECOND_SET.countDown();
            }
        }

        public String update() {
            if ("a".equals(params[0])) {
                FIRST_LOADING.countDown();
                try {
                    SECOND_SET.await(500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // The field is read after the wait, so if the params were overwritten during the wait,
            // the "a" load would return "b".
            return params[0];
        }
    }

    @Test
    public void concurrentLoadsKeepTheirOwnParams() throws Exception {
        // The first thread loads "a" and blocks inside update until the main thread sets "b".
        Thread first = new Thread(new Runnable() {
            public void run() {
                mgr.getCache("PARAMS", "a");
            }
        });
        first.start();
        assertTrue(ParamsEcho.FIRST_LOADING.await(5, TimeUnit.SECONDS));
        // The main thread's load must give "b", and after the first thread ends the cached value
        // for "a" must still be "a", so each load kept its own params.
        assertEquals("b", mgr.getCache("PARAMS", "b"));
        first.join();
        assertEquals("a", mgr.peekCache("PARAMS", "a"));
    }

    @Test
    public void refreshPassGoesOnAfterAFailingKey() throws Exception {
        final CountDownLatch goodUpdated = new CountDownLatch(1);
        // The provider lists two keys with "bad" first, so the runner meets the failure before
        // "good".
        CacheConfigProvider provider = new CacheConfigProvider() {
            public Collection<String> getCacheKeys() {
                return Arrays.asList("bad", "good");
            }

            public CacheConfigBean getCacheConfig(String cacheKey) {
                return null;
            }
        };
        // Dynamic proxy for CacheMgr: a call whose first argument is "bad" throws CacheException;
        // any other call counts down the latch and returns Long.MAX_VALUE as the next run time.
        CacheMgr failing = (CacheMgr) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CacheMgr.class },
            (proxy, method, args) -> {
                if ("bad".equals(args[0])) {
                    throw new CacheException("bad");
                }
                goodUpdated.countDown();
                return Long.MAX_VALUE;
            });
        Thread runner = new Thread(new CacheUpdateRunner(provider, failing));
        runner.start();
        try {
            // Reaching "good" within 5 s shows the runner went on after the exception from "bad".
            assertTrue(goodUpdated.await(5, TimeUnit.SECONDS));
        } finally {
            // The runner is interrupted whether or not the assert passes.
            runner.interrupt();
        }
    }
}
