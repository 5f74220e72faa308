/*
 * Builds one simple message session factory at class load from the shared client configuration and
 * hands it out through the singleton.
 */
package com.talroria.idas.alice.os.metaq.singleton;

import com.taobao.metamorphosis.client.MetaMessageSessionFactory;
import com.taobao.metamorphosis.exception.MetaClientException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleSessionSingleton
{
	private static final Logger logger = LoggerFactory
			.getLogger(SimpleSessionSingleton.class);
	private MetaMessageSessionFactory simpleMessageSessionFactory = null;
	/**
	 * Created eagerly, so the factory is built the first time this class is touched.
	 */
	private static SimpleSessionSingleton singleton = new SimpleSessionSingleton();

	private SimpleSessionSingleton()
	{
		try
		{
			this.simpleMessageSessionFactory = new MetaMessageSessionFactory(
					ClientConfigSingleton.getSingleton().getMetaClientConfig());
		}
		catch (MetaClientException e)
		{
			logger.error("Initialize simpleMessageSessionFactory failed", e);
			// On a client exception, the error is logged and the factory stays null for the life
			// of the class.
			this.simpleMessageSessionFactory = null;
		}
	}

	public MetaMessageSessionFactory getSimpleMessageSessionFactory()
	{
		return this.simpleMessageSessionFactory;
	}

	public static SimpleSessionSingleton getSingleton()
	{
		return singleton;
	}
}
