/*
 * Holds one MetaClientConfig, used by OrderedSessionSingleton, built at class initialization with
 * the ZooKeeper connect string read from the metaq.zkconnect configuration key.
 */
package com.talroria.idas.alice.os.metaq.singleton;

import com.talroria.idas.alice.config.impl.ConfigMgrFactory;
import com.taobao.metamorphosis.client.MetaClientConfig;
import com.taobao.metamorphosis.utils.ZkUtils;

public class ClientConfigSingleton
{
	private MetaClientConfig metaClientConfig = null;
	/**
	 * Eager initialization: the JVM runs the constructor once, when the class is first used, so
	 * concurrent first callers see the same instance.
	 */
	private static ClientConfigSingleton singleton = new ClientConfigSingleton();

	private ClientConfigSingleton()
	{
		System.out.println("获取zk配置1");
		ZkUtils.ZKConfig zkConfig;
		zkConfig = new ZkUtils.ZKConfig();
		String zkconnect = ConfigMgrFactory.getConfigMgr().getString("metaq.zkconnect");
		System.out.println("获取到的zk地址为"+zkconnect);
		zkConfig.zkConnect = zkconnect;
		metaClientConfig = new MetaClientConfig();
		metaClientConfig.setZkConfig(zkConfig);
	}

	public MetaClientConfig getMetaClientConfig()
	{
		return this.metaClientConfig;
	}
	
	public static ClientConfigSingleton getSingleton()
	{
		return singleton;
	};
}
