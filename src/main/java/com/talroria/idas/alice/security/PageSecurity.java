package com.talroria.idas.alice.security;

/**
 * Implementations pair these two calls: decode only recovers data when given the same key that
 * encode used.
 */
public interface PageSecurity {
	
	/**
	 * <pre>
	 * 对待加密的数据进行加密，并获取查询Key
	 * </pre>
	 *
	 * @param data
	 * @param key
	 * @throws Exception 
	 */
	public String encode(String data, String key) throws Exception;
	
	/**
	 * 根据查询Key,读取待解密的数据，并进行解密
	 * @param key
	 * @return
	 * @throws Exception 
	 */
	public String decode(String data,String key) throws Exception;

}
