/*
 * Runs RedisUtil against real redis-server processes started through LocalServers. One standalone
 * server serves the single-node commands; three cluster-enabled servers joined with redis-cli test
 * cluster routing. RedisUtil keeps its clients in the static fields pool and cluster. After each
 * test, reset closes whichever client is set, clears both fields by reflection and stops the
 * servers, so the next test starts with no client.
 */
package com.talroria.idas.alice.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.exceptions.JedisDataException;

public class RedisUtilTest {

    private final LocalServers servers = new LocalServers();

    /**
     * The empty save setting and appendonly no mean the server writes no data files; cluster mode
     * adds a per-port node config file in the shared working directory.
     */
    private String startRedis(boolean cluster) throws Exception {
        int port = LocalServers.freePort();
        List<String> cmd = new ArrayList<String>(Arrays.asList("redis-server", "--bind", "127.0.0.1",
                "--port", String.valueOf(port), "--save", "", "--appendonly", "no"));
        if (cluster) {
            cmd.addAll(Arrays.asList("--cluster-enabled", "yes", "--cluster-config-file", "nodes-" + port + ".conf"));
        }
        servers.start(port, cmd.toArray(new String[0]));
        return "127.0.0.1:" + port;
    }

    @After
    public void reset() throws Exception {
        for (String name : new String[] { "pool", "cluster" }) {
            Field field = RedisUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            // The client in either field is closed as an AutoCloseable, so neither a pool nor a
            // cluster client stays open.
            AutoCloseable client = (AutoCloseable) field.get(null);
            if (client != null) {
                client.close();
            }
            field.set(null, null);
        }
        servers.stopAll();
    }

    private static void init(List<String> addrs) {
        // Both tests pass the same numeric settings; only the address list differs.
        RedisUtil.init(2000, 2000, 5, 0, 8, 8, addrs, null);
    }

    @Test
    public void singleCommands() throws Exception {
        init(Collections.singletonList(startRedis(false)));

        RedisUtil.set("s", "v");
        assertEquals("v", RedisUtil.get("s"));
        assertTrue(RedisUtil.exists("s"));
        RedisUtil.setEx("sx", "v", 100);
        assertTrue(RedisUtil.ttlKey("sx") > 0);
        assertEquals(-1L, (long) RedisUtil.ttlKey("s"));
        RedisUtil.expireKey("s", 100);
        assertTrue(RedisUtil.ttlKey("s") > 0);
        RedisUtil.rename("s", "s2");
        assertFalse(RedisUtil.exists("s"));
        assertEquals(-2L, (long) RedisUtil.ttlKey("s"));
        // getSet returns the old value v while storing w.
        assertEquals("v", RedisUtil.getSetKey("s2", "w"));
        try {
            // Renaming a missing key is an error reply from Redis, raised as JedisDataException.
            RedisUtil.rename("none", "s3");
            fail();
        } catch (JedisDataException e) {
            // 键不存在：连接仍须归还
        }
        Field pool = RedisUtil.class.getDeclaredField("pool");
        pool.setAccessible(true);
        // No connection is still borrowed after the failed rename, which shows the connection went
        // back to the pool even though the command threw.
        assertEquals(0, ((JedisPool) pool.get(null)).getNumActive());
        // setNx returns 1 only when the key is absent, so the second call returns 0 and leaves a.
        assertEquals(1, RedisUtil.setNx("nx", "a"));
        assertEquals(0, RedisUtil.setNx("nx", "b"));
        assertEquals("a", RedisUtil.get("nx"));
        RedisUtil.delKey("nx");
        assertNull(RedisUtil.get("nx"));

        // incr on a missing key starts from 0 and gives 1; adding 5 and subtracting 1 leaves 5.
        assertEquals(1L, (long) RedisUtil.incr("c"));
        RedisUtil.incr("c", 5);
        RedisUtil.decr("c");
        assertEquals("5", RedisUtil.get("c"));

        Map<String, String> map = new HashMap<String, String>();
        map.put("a", "1");
        map.put("b", "2");
        RedisUtil.setMapStr("h", map);
        RedisUtil.hset("h", "c", "3");
        RedisUtil.hIncrsBy("h", "c", 4);
        assertEquals(3, RedisUtil.hlen("h"));
        assertEquals("7", RedisUtil.hget("h", "c"));
        // hmget returns null in the position of the missing field x.
        assertEquals(Arrays.asList("1", null), RedisUtil.hmget("h", "a", "x"));
        RedisUtil.hdel("h", "c");
        assertFalse(RedisUtil.hexists("h", "c"));
        assertEquals(map, RedisUtil.hgetAll("h"));
        assertEquals(map.keySet(), RedisUtil.hkeys("h"));
        assertEquals(new HashSet<String>(map.values()), new HashSet<String>(RedisUtil.hval("h")));

        // rPush b, c, b followed by lPush a gives a, b, c, b; lRem with count -1 removes one b,
        // scanning from the tail, which leaves a, b, c.
        RedisUtil.rPush("l", "b", "c", "b");
        RedisUtil.lPush("l", "a");
        assertEquals(Arrays.asList("a", "b", "c", "b"), RedisUtil.lRange("l", 0, -1));
        assertEquals(1, RedisUtil.lRem("l", -1, "b"));
        assertEquals(3, RedisUtil.lLen("l"));
        assertEquals("c", RedisUtil.lIndex("l", 2));
        // Trimming to 0..1 keeps a, b, so the left pop gives a and the right pop gives b.
        assertEquals("OK", RedisUtil.lTrim("l", 0, 1));
        assertEquals("a", RedisUtil.lPop("l"));
        assertEquals("b", RedisUtil.rPop("l"));

        RedisUtil.sAdd("set", "x", "y");
        // Only z is new, so the count of added members is 1.
        assertEquals(1L, RedisUtil.sAddWithResult("set", "y", "z"));
        assertTrue(RedisUtil.sisMember("set", "z"));
        RedisUtil.sRemMember("set", "z");
        assertEquals(new HashSet<String>(Arrays.asList("x", "y")), RedisUtil.sMembers("set"));
        // sPop removes a random member, and only x or y remain.
        assertTrue(RedisUtil.sPop("set").matches("[xy]"));

        assertTrue(RedisUtil.info().contains("redis_version"));
        assertTrue(RedisUtil.info("server").contains("redis_version"));
    }

    @Test
    public void clusterCommands() throws Exception {
        List<String> addrs = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            addrs.add(startRedis(true));
        }
        // With three nodes and --cluster-yes, redis-cli assigns all hash slots across them without
        // asking for confirmation.
        List<String> create = new ArrayList<String>(Arrays.asList("redis-cli", "--cluster", "create"));
        create.addAll(addrs);
        create.add("--cluster-yes");
        Process process = new ProcessBuilder(create).redirectErrorStream(true)
                .redirectOutput(new File(servers.dir(), "create.log")).start();
        assertEquals(0, process.waitFor());
        for (String addr : addrs) {
            try (Jedis jedis = new Jedis("127.0.0.1", Integer.parseInt(addr.split(":")[1]))) {
                // Waits up to about 10 seconds per node for cluster_state:ok, so commands don't
                // reach a cluster that is still settling.
                for (int i = 0; i < 100 && !jedis.clusterInfo().contains("cluster_state:ok"); i++) {
                    Thread.sleep(100);
                }
            }
        }
        init(addrs);

        for (int i = 0; i < 10; i++) {
            RedisUtil.set("k" + i, "v" + i);
            RedisUtil.hset("h" + i, "f", "v" + i);
            RedisUtil.rPush("l" + i, "v" + i);
        }
        int nodesWithKeys = 0;
        long keys = 0;
        // A dbSize total of 30 means each of the 30 keys is stored once, and a count of 3 means
        // every node holds some keys.
        for (String addr : addrs) {
            try (Jedis jedis = new Jedis("127.0.0.1", Integer.parseInt(addr.split(":")[1]))) {
                long size = jedis.dbSize();
                keys += size;
                nodesWithKeys += size > 0 ? 1 : 0;
            }
        }
        assertEquals(30, keys);
        assertEquals(3, nodesWithKeys);
        for (int i = 0; i < 10; i++) {
            assertEquals("v" + i, RedisUtil.get("k" + i));
            assertEquals("v" + i, RedisUtil.hget("h" + i, "f"));
            assertEquals(Collections.singletonList("v" + i), RedisUtil.lRange("l" + i, 0, -1));
        }
    }
}
