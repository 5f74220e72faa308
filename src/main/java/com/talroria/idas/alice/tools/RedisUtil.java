/*
 * Wraps Jedis in static helpers for Redis string, hash, list and set commands, talking either to
 * one server through a pool or to a cluster. init builds the pool settings and picks the mode from
 * the address count, storing the result in the shared static fields pool or cluster. One of them
 * must be set before any command helper runs. Each helper fetches a handle from jedisCommands,
 * runs one command, and in a finally block passes the handle to returnToPool, so pooled
 * connections go back even when the command throws.
 */
package com.talroria.idas.alice.tools;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisCommands;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Description:redis client工具类
 *
 */
@Component
public class RedisUtil {
    /**
     * Set only in cluster mode; JedisCluster routes each key to its node and keeps its own
     * connections, so this one instance is shared by every call and never closed here.
     */
    private static JedisCluster cluster;

    /**
     * Set only in single-server mode; each helper borrows one Jedis from it per call.
     */
    private static JedisPool pool;

    /**
     * Separator between host and port in address strings such as "node1:6379".
     */
    private static final String COLON = ":";

    /**
     * 单机模式获取连接池
     */
    public static void initSingle(String host, int port, int connectionTimeout,
                                  int soTimeout, String password, JedisPoolConfig jedisPoolConfig) {
        // Database 0, no client name and SSL off; the timeouts and password apply to every
        // connection this pool creates.
        pool = new JedisPool(jedisPoolConfig, host, port, connectionTimeout, soTimeout, password, 0, null, false,
                null, null, null);
    }

    /**
     * jedis集群模式获取连接池
     */
    private static void initCluster(String[] addr, int connectTimeout, int readTimeout, int maxAttempts,
                                    String password, JedisPoolConfig jedisPoolConfig) {
        // Each entry must be host:port, so "node1:7000" becomes host node1 and port 7000;
        // collecting into a set drops repeated addresses.
        Set<HostAndPort> set = Arrays.stream(addr).
                map(ipStr -> {
                    String[] ipAndPort = ipStr.split(COLON);
                    return new HostAndPort(ipAndPort[0], Integer.parseInt(ipAndPort[1]));
                }).
                collect(Collectors.toSet());
        // A null password selects the constructor that does not authenticate.
        if (password != null) {
            cluster = new JedisCluster(set, connectTimeout, readTimeout, maxAttempts, password, jedisPoolConfig);
        } else {
            cluster = new JedisCluster(set, connectTimeout, readTimeout, maxAttempts, jedisPoolConfig);
        }
    }

    /**
     * 初始化方法，根据传入参数创建jedis对象
     *
     * @param connectTimeout 传入类型：int
     * @param readTimeout    传入类型：int
     * @param maxAttempts    传入类型：int
     * @param password       传入类型：String
     */
    public static void init(int connectTimeout, int readTimeout, int maxAttempts,
                            int minIdle, int maxIdle, int maxTotal, List<String> addrs, String password) {

        // Both modes share these settings: minIdle, maxIdle and maxTotal size each pool, and the
        // three test flags make the pool validate connections while idle, on borrow and on return,
        // so broken ones are dropped instead of handed out.
        JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
        jedisPoolConfig.setMinIdle(minIdle);
        jedisPoolConfig.setMaxIdle(maxIdle);
        jedisPoolConfig.setMaxTotal(maxTotal);
        jedisPoolConfig.setTestWhileIdle(true);
        jedisPoolConfig.setTestOnBorrow(true);
        jedisPoolConfig.setTestOnReturn(true);
        // More than one address means cluster mode and exactly one means a single server. An empty
        // list sets up nothing and leaves both fields null. Example: ["a:7000","b:7001"] goes to
        // initCluster, ["a:6379"] to initSingle.
        if (addrs.size() > 1) {
            initCluster(addrs.toArray(new String[0]), connectTimeout,
                    readTimeout, maxAttempts, password, jedisPoolConfig);
        } else if (addrs.size() == 1) {
            String[] ipAndPort = addrs.get(0).split(COLON);
            // readTimeout becomes the socket timeout of the pooled connections.
            initSingle(ipAndPort[0], Integer.parseInt(ipAndPort[1]),
                    connectTimeout, readTimeout, password, jedisPoolConfig);
        }
    }

    /**
     * 从redis库objectKey中获取value值
     */
    public static String get(String key) {
        // Every helper below follows this borrow, run, return pattern: in cluster mode jc is the
        // shared cluster, in single mode a pooled Jedis that returnToPool closes.
        JedisCommands jc = jedisCommands();
        try {
            return jc.get(key);
        } finally {
            returnToPool(jc);
        }

    }

    /**
     * 向redis库写入key对应的value值
     */
    public static void set(String key, String value) {
        JedisCommands jc = jedisCommands();
        try {
            jc.set(key, value);
        } finally {
            returnToPool(jc);
        }
    }

    /**
     * 判断指定的key是否存在
     */
    public static boolean exists(String key) {
        JedisCommands jc = jedisCommands();
        try {
            return jc.exists(key);
        } finally {
            returnToPool(jc);
        }
    }

    /**
     * 删除成员
     */
    public static void delKey(String key) {
        JedisCommands jc = jedisCommands();
        try {
            jc.del(key);
        } finally {
            returnToPool(jc);
        }
    }

    /**
     * 设置过期时间
     */
    public static void expireKey(String key, int seconds) {
        JedisCommands jc = jedisCommands();
        try {
            jc.expire(key, seconds);
        } finally {
            returnToPool(jc);
        }
    }

    /**
     * 改名
     */
    public static void rename(String oldkey, String newkey) {
        // rename calls the concrete client directly instead of going through jedisCommands, and it
        // checks cluster first while jedisCommands prefers pool. In cluster mode Redis requires
        // both keys to hash to the same slot.
        if (cluster != null) {
            cluster.rename(oldkey, newkey);
        } else {
            Jedis jedis = pool.getResource();
            try {
                jedis.rename(oldkey, newkey);
            } finally {
                returnToPool(jedis);
            }
        }
    }

    /**
     * 对$key对应的数字做加1操作
     */
    public static Long incr(String key) {
        JedisCommands jc = jedisCommands();
        try {
            // Redis treats a missing key as 0, so the first call returns 1; a value that is not an
            // integer makes the command fail.
            return jc.incr(key);
        } finally {
            returnToPool(jc);
        }
    }

    /**
     * 对$key对应的数字做加$len操作
     */
    public static void incr(String key, int len) {
        JedisCommands jc = jedisCommands();
        try {
            // The new value is discarded; a negative len subtracts.
            jc.incrBy(key, len);
        } finally {
            returnToPool(jc);
        }
    }

    /**
     * 对$key做减1操作,只能是key的值是数字时,才可以做该操作
     */
    public static void decr(String key) {
        JedisCommands jc = jedisCommands();
        try {
            // The resulting value is not returned.
            jc.decr(key);
        } finally {
            returnToPool(jc);
        }
    }


    /**
     * setex
     */
    public static void setEx(String key, String value, int expireSecond) {
        JedisCommands jc = jedisCommands();
        try {
            // Jedis takes the seconds before the value, the reverse of this method's parameter
            // order; value and expiry are set in one command.
            jc.setex(key, expireSecond, value);
        } finally {
            returnToPool(jc);
        }
    }

    /**
     * hmset
     */
    public static void setMapStr(String key, Map<String, String> map) {
        JedisCommands jc = jedisCommands();
        try {
            // All map entries are written in one command, overwriting fields that exist and
            // leaving other fields of the hash untouched.
            jc.hmset(key, map);
        } finally {
            returnToPool(jc);
        }
    }

    /**
     * hlen
     */
    public static int hlen(String key) {
        JedisCommands jc = jedisCommands();
        try {
            // hlen returns a Long that is turned into an int through its decimal text, so 5L
            // becomes "5" and then 5; a missing key counts as 0.
            return Integer.valueOf(jc.hlen(key) + "");
        } finally {
            returnToPool(jc);
        }
    }

    /**
     * hkeys
     */
    public static Set<String> hkeys(String key) {
        JedisCommands jc = jedisCommands();
        try {
            return jc.hkeys(key);
        } finally {
            returnToPool(jc);
        }
    }

    /**
     * hvals
     */
    public static List<String> hval(String key) {
        JedisCommands jc = jedisCommands();
        try {
            return jc.hvals(key);
        } finally {
            returnToPool(jc);
        }
    }

    public static String hget(String key, String mkey) {
        JedisCommands jc = jedisCommands();
        try {
            // A missing key or field gives null.
            return jc.hget(key, mkey);
        } finally {
            returnToPool(jc);
        }
    }

    /**
     * getMap
     */
    public static List<String> hmget(String key, String... mkey) {
        JedisCommands jc = jedisCommands();
        try {
            // The list follows the order of mkey, with null in place of each absent field.
            return jc.hmget(key, mkey);
        } finally {
            returnToPool(jc);
        }
    }

    /**
     * getMap
     */
    public static Map<String, String> hgetAll(String key) {
        JedisCommands jc = jedisCommands();
        try {
            // A missing key gives an empty map.
            return jc.hgetAll(key);
        } finally {
            returnToPool(jc);
        }
    }

    public static void hdel(String key, String mkey) {
        JedisCommands jc = jedisCommands();
        try {
            jc.hdel(key, mkey);
        } finally {
            returnToPool(jc);
        }
    }

    public static void hset(String key, String field, String value) {
        JedisCommands jc = jedisCommands();
        try {
            jc.hset(key, field, value);
        } finally {
            returnToPool(jc);
        }
    }

    public static void lPush(String key, String... value) {
        JedisCommands jc = jedisCommands();
        try {
            // lpush inserts the values one at a time at the head, so lPush(k, "a", "b") leaves b
            // before a.
            jc.lpush(key, value);
        } finally {
            returnToPool(jc);
        }
    }

    public static String lPop(String key) {
        JedisCommands jc = jedisCommands();
        try {
            // Pairs with rPush for a queue or with lPush for a stack; an empty or missing list
            // gives null.
            return jc.lpop(key);
        } finally {
            returnToPool(jc);
        }
    }

    public static String rPop(String key) {
        JedisCommands jc = jedisCommands();
        try {
            return jc.rpop(key);
        } finally {
            returnToPool(jc);
        }
    }

    public static void rPush(String key, String... value) {
        JedisCommands jc = jedisCommands();
        try {
            jc.rpush(key, value);
        } finally {
            returnToPool(jc);
        }
    }

    public static List<String> lRange(String key, int start, int stop) {
        JedisCommands jc = jedisCommands();
        try {
            // start and stop are inclusive and may be negative to count from the end, so 0 and -1
            // return the whole list.
            return jc.lrange(key, start, stop);
        } finally {
            returnToPool(jc);
        }
    }

    public static int lLen(String key) {
        JedisCommands jc = jedisCommands();
        try {
            return Integer.parseInt(jc.llen(key) + "");
        } finally {
            returnToPool(jc);
        }

    }

    public static int lRem(String key, int count, String value) {
        JedisCommands jc = jedisCommands();
        try {
            // A positive count removes that many matches from the head, a negative count removes
            // them from the tail, and 0 removes all matches; the number removed comes back as an
            // int through its text.
            return Integer.parseInt(jc.lrem(key, count, value) + "");
        } finally {
            returnToPool(jc);
        }

    }

    public static String lIndex(String key, int index) {
        JedisCommands jc = jedisCommands();
        try {
            // A negative index counts from the tail, and an index out of range gives null.
            return jc.lindex(key, index);
        } finally {
            returnToPool(jc);
        }
    }

    public static String lTrim(String key, int start, int stop) {
        JedisCommands jc = jedisCommands();
        try {
            // Keeps only the inclusive range start..stop and returns the server's status reply.
            return jc.ltrim(key, start, stop);
        } finally {
            returnToPool(jc);
        }
    }

    public static void sAdd(String key, String... members) {
        JedisCommands jc = jedisCommands();
        try {
            jc.sadd(key, members);
        } finally {
            returnToPool(jc);
        }
    }

    public static long sAddWithResult(String key, String... members) {
        JedisCommands jc = jedisCommands();
        try {
            // Counts only members that were newly added, so adding a member that is already
            // present yields 0.
            return jc.sadd(key, members);
        } finally {
            returnToPool(jc);
        }
    }

    public static Set<String> sMembers(String key) {
        JedisCommands jc = jedisCommands();
        try {
            return jc.smembers(key);
        } finally {
            returnToPool(jc);
        }
    }

    public static void hIncrsBy(String key, String field, long number) {
        JedisCommands jc = jedisCommands();
        try {
            jc.hincrBy(key, field, number);
        } finally {
            returnToPool(jc);
        }
    }

    public static Long ttlKey(String key) {
        JedisCommands jc = jedisCommands();
        try {
            // Seconds left, -1 when the key has no expiry, -2 when the key is missing.
            return jc.ttl(key);
        } finally {
            returnToPool(jc);
        }
    }

    public static String sPop(String key) {
        JedisCommands jc = jedisCommands();
        try {
            // Removes and returns a random member, or null for an empty set.
            return jc.spop(key);
        } finally {
            returnToPool(jc);
        }
    }

    public static int setNx(String key, String value) {
        // result is converted after the finally block, so the connection is returned first; 1
        // means the key was set, 0 that it already existed.
        Long result = null;
        JedisCommands jc = jedisCommands();
        try {
            result = jc.setnx(key, value);
        } finally {
            returnToPool(jc);
        }
        return Integer.parseInt(result.toString());
    }

    public static String getSetKey(String key, String newValue) {
        JedisCommands jc = jedisCommands();
        try {
            // Returns the previous value, or null when the key was absent.
            return jc.getSet(key, newValue);
        } finally {
            returnToPool(jc);
        }
    }

    public static String info() {
        if (cluster != null) {
            // In cluster mode the cluster client answers; otherwise a connection is borrowed from
            // the pool and released as in the other helpers.
            return cluster.info();
        }
        Jedis jedis = pool.getResource();
        try {
            return jedis.info();
        } finally {
            returnToPool(jedis);
        }
    }

    public static String info(String section) {
        if (cluster != null) {
            return cluster.info(section);
        }
        Jedis jedis = pool.getResource();
        try {
            return jedis.info(section);
        } finally {
            returnToPool(jedis);
        }
    }

    public static boolean sisMember(String key, String member) {
        JedisCommands jc = jedisCommands();
        try {
            return jc.sismember(key, member);
        } finally {
            returnToPool(jc);
        }
    }

    public static void sRemMember(String key, String member) {
        JedisCommands jc = jedisCommands();
        try {
            jc.srem(key, member);
        } finally {
            returnToPool(jc);
        }
    }

    public static boolean hexists(String key, String mKey) {
        JedisCommands jc = jedisCommands();
        try {
            return jc.hexists(key, mKey);
        } finally {
            returnToPool(jc);
        }
    }

    private static JedisCommands jedisCommands() {
        // pool takes precedence when both fields are set; if neither is initialized this returns
        // null and the caller's first command fails.
        if (pool != null) {
            return pool.getResource();
        }
        return cluster;
    }

    private static void returnToPool(JedisCommands jc) {
        // Only pooled Jedis handles are closed, which hands them back to the pool; the shared
        // JedisCluster has to stay open for later calls.
        if (jc instanceof Jedis) {
            ((Jedis) jc).close();
        }
    }
}
