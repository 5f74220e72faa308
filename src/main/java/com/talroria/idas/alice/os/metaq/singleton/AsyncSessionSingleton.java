/*
 * Builds one asynchronous message session factory at class load from the shared client
 * configuration and hands it out through the singleton.
 */
package com.talroria.idas.alice.os.metaq.singleton;

import com.taobao.metamorphosis.client.extension.AsyncMetaMessageSessionFactory;
import com.taobao.metamorphosis.exception.MetaClientException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncSessionSingleton
{
	private static final Logger logger = LoggerFactory
			.getLogger(AsyncSessionSingleton.class);
	private AsyncMetaMessageSessionFactory asyncMessageSessionFactory = null;
	/**
	 * Created eagerly, so the factory is constructed the first time the class is used.
	 */
	private static AsyncSessionSingleton singleton = new AsyncSessionSingleton();

	private AsyncSessionSingleton()
	{
		try
		{
			this.asyncMessageSessionFactory = new AsyncMetaMessageSessionFactory(
					ClientConfigSingleton.getSingleton().getMetaClientConfig());
		}
		catch (MetaClientException e)
		{
			logger.error("Initialize asyncMessageSessionFactory failed", e);
			// On a client exception, the failure is logged and the getter returns null from then
			// on. Initialization is not attempted again.
			this.asyncMessageSessionFactory = null;
		}
	}

	public AsyncMetaMessageSessionFactory getAsyncMessageSessionFactory()
	{
		return this.asyncMessageSessionFactory;
	}

	public static AsyncSessionSingleton getSingleton()
	{
		return singleton;
	}
}
