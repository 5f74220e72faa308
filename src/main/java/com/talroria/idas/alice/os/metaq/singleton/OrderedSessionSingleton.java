/*
 * Creates one OrderedMetaMessageSessionFactory when the class is first initialized, configured
 * from ClientConfigSingleton's MetaClientConfig, and returns that same instance to every caller.
 * ProducerFactory turns a null factory into a null producer.
 */
package com.talroria.idas.alice.os.metaq.singleton;

import com.taobao.metamorphosis.client.extension.OrderedMetaMessageSessionFactory;
import com.taobao.metamorphosis.exception.MetaClientException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderedSessionSingleton
{
	private static final Logger logger = LoggerFactory
			.getLogger(OrderedSessionSingleton.class);
	private OrderedMetaMessageSessionFactory orderedMessageSessionFactory = null;
	/**
	 * Declared after logger because static fields initialize in textual order, so logger is set
	 * before the constructor's catch block can use it.
	 */
	private static OrderedSessionSingleton singleton = new OrderedSessionSingleton();

	private OrderedSessionSingleton()
	{
		try
		{
			this.orderedMessageSessionFactory = new OrderedMetaMessageSessionFactory(
					ClientConfigSingleton.getSingleton().getMetaClientConfig());
		}
		catch (MetaClientException e)
		{
			// On failure the factory stays null and the error is logged, so
			// getOrderedMessageSessionFactory then returns null.
			logger.error("Initialize orderedMessageSessionFactory failed", e);
			this.orderedMessageSessionFactory = null;
		}
	}

	public OrderedMetaMessageSessionFactory getOrderedMessageSessionFactory()
	{
		return this.orderedMessageSessionFactory;
	}

	public static OrderedSessionSingleton getSingleton()
	{
		return singleton;
	}
}
