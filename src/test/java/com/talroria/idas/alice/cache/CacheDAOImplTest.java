/*
 * Integration test that runs a local memcached process on a free port, points the
 * memcached.addresses config at it, and exercises CacheDAOImpl and the client pool factory. One
 * test checks set, get, expiry and delete semantics; the other builds raw clients over the text
 * and binary protocols against the same server.
 */
package com.talroria.idas.alice.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import net.spy.memcached.MemcachedClient;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.talroria.idas.alice.os.memcached.pool.CachePoolFactory;
import com.talroria.idas.alice.os.memcached.util.MemcachesUtil;
import com.talroria.idas.alice.tools.LocalServers;

public class CacheDAOImplTest {

    private static final LocalServers servers = new LocalServers();
    private static String address;

    @BeforeClass
    public static void startMemcached() throws Exception {
        int port = LocalServers.freePort();
        // -l binds to loopback only, -U 0 turns off UDP, and -u root lets memcached start when the
        // process runs as root.
        servers.start(port, "memcached", "-l", "127.0.0.1", "-p", String.valueOf(port), "-U", "0", "-u", "root");
        address = "127.0.0.1:" + port;
        // CacheDAOImpl is built with no address, so this config entry is how it reaches the
        // started server.
        LocalServers.setConfig("memcached.addresses", address);
    }

    @AfterClass
    public static void stopMemcached() throws Exception {
        // The shared client pool is a private static field of MemcachesUtil; clearing it through
        // reflection destroys idle pooled clients before the server stops.
        Field pool = MemcachesUtil.class.getDeclaredField("pool");
        pool.setAccessible(true);
        ((GenericObjectPool<?>) pool.get(null)).clear();
        servers.stopAll();
    }

    @Test
    public void setGetExpireDelete() throws Exception {
        ICacheDAO dao = new CacheDAOImpl();
        assertTrue(dao.set("cache:k", "v"));
        assertEquals("v", dao.get("cache:k"));
        assertTrue(dao.set("cache:n", 42));
        // An Integer that is stored is read back as the string "42".
        assertEquals("42", dao.get("cache:n"));

        assertTrue(dao.set("cache:short", "x", 1));
        assertEquals("x", dao.get("cache:short"));
        // The expiry is one second; waiting 2.5 s leaves a margin past it.
        Thread.sleep(2500);
        assertNull(dao.get("cache:short"));

        assertTrue(dao.delete("cache:k"));
        assertNull(dao.get("cache:k"));
        // A second delete of the same key reports false.
        assertFalse(dao.delete("cache:k"));
        assertNull(dao.get("cache:missing"));
    }

    @Test
    public void textAndBinaryProtocolClients() throws Exception {
        for (boolean binary : new boolean[] { false, true }) {
            // The text (false) and binary (true) factories are tried in turn against the same
            // server.
            CachePoolFactory factory = new CachePoolFactory(address, binary);
            MemcachedClient client = factory.makeObject();
            try {
                // Keys include the protocol flag, so the two passes don't collide.
                assertTrue(client.set("cache:p" + binary, 0, "v" + binary).get());
                assertEquals("v" + binary, client.get("cache:p" + binary));
                // 只有二进制协议允许键中含空格
                try {
                    // With the text protocol the client rejects the key with
                    // IllegalArgumentException before the assert, so the catch runs; with the
                    // binary protocol the set succeeds.
                    assertTrue(client.set("cache:with space", 0, "s").get());
                    assertTrue(binary);
                } catch (IllegalArgumentException e) {
                    assertFalse(binary);
                }
            } finally {
                // Clients made directly by the factory are not in the pool and must be destroyed
                // here.
                factory.destroyObject(client);
            }
        }
    }
}
