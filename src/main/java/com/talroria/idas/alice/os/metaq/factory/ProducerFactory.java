/*
 * Builds a MetaQ message producer from a session factory taken from one of three singletons,
 * chosen by SessionType. Each branch returns null instead of throwing when its factory is missing.
 */
package com.talroria.idas.alice.os.metaq.factory;

import com.talroria.idas.alice.os.metaq.session.SessionType;
import com.talroria.idas.alice.os.metaq.singleton.AsyncSessionSingleton;
import com.talroria.idas.alice.os.metaq.singleton.OrderedSessionSingleton;
import com.talroria.idas.alice.os.metaq.singleton.SimpleSessionSingleton;
import com.taobao.metamorphosis.client.MetaMessageSessionFactory;
import com.taobao.metamorphosis.client.extension.AsyncMetaMessageSessionFactory;
import com.taobao.metamorphosis.client.extension.OrderedMetaMessageSessionFactory;
import com.taobao.metamorphosis.client.producer.MessageProducer;

public class ProducerFactory
{
	/**
	 * ASYNC and ORDERED use their own session factories. Every other value, null included, uses
	 * the simple session factory. Null when the chosen session factory is unavailable.
	 */
	public static MessageProducer create(SessionType sessionType)
	{
		if (sessionType == SessionType.ASYNC)
		{
			AsyncMetaMessageSessionFactory async = AsyncSessionSingleton
					.getSingleton().getAsyncMessageSessionFactory();
			if (async == null) {
				return null;
			}
			// Async producers come from createAsyncProducer, not createProducer.
			return async.createAsyncProducer();
		}
		else if (sessionType == SessionType.ORDERED)
		{
			// The first use of OrderedSessionSingleton initializes it, which builds its session
			// factory and, through ClientConfigSingleton, reads the ZooKeeper address.
			OrderedMetaMessageSessionFactory ordered = OrderedSessionSingleton
					.getSingleton().getOrderedMessageSessionFactory();
			if (ordered == null) {
				return null;
			}
			return ordered.createProducer();
		}
		else
		{
			MetaMessageSessionFactory simple = null;
			// The two println calls bracket the simple factory lookup; the second is skipped when
			// the lookup returns null.
			System.out.println("生产者创建工厂");
			simple = SimpleSessionSingleton.getSingleton()
					.getSimpleMessageSessionFactory();
			
			if(simple==null){
				return null;
			}
			System.out.println("生产者创建工厂完成");
			return simple.createProducer();
		}
	}
}
