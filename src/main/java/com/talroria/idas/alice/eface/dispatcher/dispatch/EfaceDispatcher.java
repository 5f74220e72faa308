/*
 * Picks a Worker for an incoming XML message by comparing tag contents against conditions loaded
 * through ConfigParser. getInstance builds one instance per configuration path on first use and
 * keeps it in a static cache. getWorker then scans the definitions in configuration order and
 * instantiates the first worker whose conditions all hold.
 */
package com.talroria.idas.alice.eface.dispatcher.dispatch;

import com.talroria.idas.alice.core.lang.Ios;
import com.talroria.idas.alice.core.lang.Ios2;
import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.dispatcher.base.Condition;
import com.talroria.idas.alice.eface.dispatcher.base.DispatcherDefinition;
import com.talroria.idas.alice.eface.dispatcher.base.Worker;
import com.talroria.idas.alice.eface.dispatcher.config.ConfigParser;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 分发器
 */
public final class EfaceDispatcher {
    private List<DispatcherDefinition> dispatchers = null;

    private EfaceDispatcher() {
    }
    
    /**
     * 根据报文内容分发给Worker
     * @param xml 接收到的xml报文
     * @return 报文处理类
     * @throws Exception
     */
    public Worker getWorker(String xml) throws Exception {
        // Each condition searches for the strings <key> and </key>, and the trimmed text between
        // them must equal the configured value. For example, TxCode=1001 matches a message
        // containing <TxCode> 1001 </TxCode>. A definition with no conditions matches any message,
        // and null is returned when none match.
        for (DispatcherDefinition dis : dispatchers) {
            List<Condition> conditions = dis.getConditions();
            boolean checked = true;
            for (Condition con : conditions) {
                String leftTag = "<" + con.getKey() + ">";
                String rightTag = "</" + con.getKey() + ">";
                
                String keyValue = Strings.substringBetween(xml, leftTag, rightTag);
                
                if (!Strings.equals(Strings.trim(keyValue), con.getValue())) {
                    checked = false;
                    break;
                }
            }
            
            if (checked) {
                // A new worker is created on every call through the class's no-argument
                // constructor.
                return dis.getWorkerClass().newInstance();
            }
        }
        return null;
    }
    
    /**
     * Keyed by configuration path; getInstance checks again under the lock so each path is parsed
     * once.
     */
    private static volatile ConcurrentHashMap<String, EfaceDispatcher> cache = new ConcurrentHashMap<>();
    
    /**
     * If reading or parsing throws, the exception propagates and nothing is cached, so a later
     * call retries.
     */
    private static EfaceDispatcher createEfaceDispatcher(String efaceDispatcherXmlClassPath) {
        EfaceDispatcher instance = new EfaceDispatcher();
        InputStream is = null;
        try {
            is = Ios2.readFileToStream(efaceDispatcherXmlClassPath);
            instance.dispatchers = ConfigParser.parse(is);
        } finally {
            Ios.closeQuietly(is);
        }

        return instance;
    }
    public static EfaceDispatcher getInstance(String efaceDispatcherXmlClassPath) {
        EfaceDispatcher dispatcher = cache.get(efaceDispatcherXmlClassPath);
        if (dispatcher != null) {
            return dispatcher;
        }

        synchronized (cache) {
            dispatcher = cache.get(efaceDispatcherXmlClassPath);
            if (dispatcher != null) {
                return dispatcher;
            }

            dispatcher = createEfaceDispatcher(efaceDispatcherXmlClassPath);
            cache.put(efaceDispatcherXmlClassPath, dispatcher);
            return dispatcher;
        }
    }
}
