/*
 * Starts an in-process ZooKeeper server on a free local port and points the metaq.zkconnect
 * setting at it. The test then creates a producer for every SessionType through ProducerFactory.
 * Each producer publishes a topic, and the test polls ZooKeeper's watch table until a watch on
 * that topic's broker path appears. Teardown shuts down the three session factory singletons, then
 * the ZooKeeper connection factory and server, and finally the local servers.
 */
package com.talroria.idas.alice.os.metaq.factory;

import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;

import org.apache.zookeeper.server.DataTree;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.talroria.idas.alice.os.metaq.session.SessionType;
import com.talroria.idas.alice.os.metaq.singleton.AsyncSessionSingleton;
import com.talroria.idas.alice.os.metaq.singleton.OrderedSessionSingleton;
import com.talroria.idas.alice.os.metaq.singleton.SimpleSessionSingleton;
import com.talroria.idas.alice.tools.LocalServers;
import com.taobao.metamorphosis.client.producer.MessageProducer;

public class ProducerFactoryTest {

    private static final LocalServers servers = new LocalServers();
    private static ZooKeeperServer zooKeeper;
    private static ServerCnxnFactory cnxnFactory;

    @BeforeClass
    public static void startZooKeeper() throws Exception {
        // The port comes from LocalServers; setConfig runs in BeforeClass, before the first
        // producer is created.
        int port = LocalServers.freePort();
        // Snapshot and log directories share servers.dir(); 2000 is the ZooKeeper tick time in
        // milliseconds.
        zooKeeper = new ZooKeeperServer(servers.dir(), servers.dir(), 2000);
        // The second argument caps concurrent client connections per host at 60.
        cnxnFactory = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", port), 60);
        cnxnFactory.startup(zooKeeper);
        LocalServers.setConfig("metaq.zkconnect", "127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopZooKeeper() throws Exception {
        // These singletons hold the session factories used by the producers; they are shut down
        // before the ZooKeeper server they connect to.
        SimpleSessionSingleton.getSingleton().getSimpleMessageSessionFactory().shutdown();
        AsyncSessionSingleton.getSingleton().getAsyncMessageSessionFactory().shutdown();
        OrderedSessionSingleton.getSingleton().getOrderedMessageSessionFactory().shutdown();
        cnxnFactory.shutdown();
        zooKeeper.shutdown();
        servers.stopAll();
    }

    @Test
    public void createEachSessionType() throws Exception {
        DataTree tree = zooKeeper.getZKDatabase().getDataTree();
        for (SessionType type : SessionType.values()) {
            MessageProducer producer = ProducerFactory.create(type);
            // 发布主题时生产者在ZooKeeper上监听该主题的broker
            producer.publish("test-" + type);
            String path = "/meta/brokers/topics-pub/test-" + type;
            StringWriter watches = new StringWriter();
            // The watch appears asynchronously, so the dump is taken again every 100 ms for up to
            // 50 tries, about five seconds, each time into a new writer so old output does not
            // count.
            for (int i = 0; i < 50 && !watches.toString().contains(path); i++) {
                Thread.sleep(100);
                watches = new StringWriter();
                tree.dumpWatches(new PrintWriter(watches, true), true);
            }
            // The full watch dump is the failure message, showing which watches did exist.
            assertTrue(watches.toString(), watches.toString().contains(path));
            producer.shutdown();
        }
    }
}
