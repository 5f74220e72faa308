package com.talroria.idas.alice.security.base;

import com.talroria.idas.alice.security.bean.SecurityBean;

import java.util.Map;

/**
 * Content written under a random key is read back with that same key.
 */
public interface SecurityStoreable {
	
    
	/**
	 * 写入安全信息
	 * @param randomKey
	 * @param phwSecurityBean
	 */
	public void writeSecurity(String randomKey,SecurityBean phwSecurityBean);
	
	
	/**
	 * 获取安全信息
	 * @param randomKey
	 * @return
	 */
	public Map readSecurity(String randomKey);

}
