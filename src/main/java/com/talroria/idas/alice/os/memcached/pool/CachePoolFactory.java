/*
 * Creates spymemcached clients for a commons-pool object pool and shuts them down when the pool
 * destroys them. Each client connects to the addresses string using the binary or the default
 * connection factory, as chosen at construction. Validation always passes and activation and
 * passivation do nothing, so pooled clients are handed out unchanged.
 */
package com.talroria.idas.alice.os.memcached.pool;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.BinaryConnectionFactory;
import net.spy.memcached.DefaultConnectionFactory;
import net.spy.memcached.MemcachedClient;

import org.apache.commons.pool.PoolableObjectFactory;

public class CachePoolFactory implements PoolableObjectFactory<MemcachedClient> {
	
	/**
	 * Parsed by AddrUtil.getAddresses each time makeObject builds a client.
	 */
	private String addresses;
	private boolean useBinaryConnectionFactory = false;
	
	public CachePoolFactory(){
		
	}
	public CachePoolFactory(String addresses) {
		this.addresses = addresses;
	}
	
	public CachePoolFactory(String addresses,boolean useBinaryConnectionFactory) {
		this.addresses = addresses;
		this.useBinaryConnectionFactory = useBinaryConnectionFactory;
	}


	@Override
	public MemcachedClient makeObject() throws Exception {
		return new MemcachedClient(useBinaryConnectionFactory ? new BinaryConnectionFactory() : new DefaultConnectionFactory(),
				AddrUtil.getAddresses(addresses));
	}

	@Override
	public void destroyObject(MemcachedClient client) throws Exception {
		client.shutdown();
	}

	@Override
	public boolean validateObject(MemcachedClient client) {
		return true;
	}
	@Override
	public void activateObject(MemcachedClient client) throws Exception {
	}

	@Override
	public void passivateObject(MemcachedClient client) throws Exception {
	}

}
