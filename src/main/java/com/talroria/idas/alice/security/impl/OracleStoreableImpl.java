package com.talroria.idas.alice.security.impl;

import com.talroria.idas.alice.security.base.SecurityStoreable;
import com.talroria.idas.alice.security.bean.SecurityBean;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OracleStoreableImpl implements SecurityStoreable {
	
	/**
	 * 日志
	 */
	private static Logger logger = LoggerFactory.getLogger(OracleStoreableImpl.class);
    
	/**
	 * 写入数据
	 */
	@Override
	public void writeSecurity(String radomKey, SecurityBean phwSecurityBean) {
		
		// SESSION_KEY holds the random key from Security. SESSION_CONTENT holds the content as
		// JSON.
		Map inMap = new HashMap();
		inMap.put("SESSION_KEY", radomKey);
		// Security sets the expiry time in generateSafeKey before it calls writeSecurity.
		inMap.put("EXPIRED_TIME", phwSecurityBean.getExpiredTime());
		inMap.put("BUSI_BIND",phwSecurityBean.getBinding());
		inMap.put("SESSION_CONTENT",JSON.toJSONString(phwSecurityBean.getSecurityContent()));
		
		logger.info("当前存储的敏感信息过期时间为:{}",phwSecurityBean.getExpiredTime());
		
		
	}

	/**
	 * 获取数据
	 */
	@Override
	public Map readSecurity(String radomKey) {
		
		Map inMap = new HashMap();
		inMap.put("SESSION_KEY", radomKey);
	
		return null;
	}

}
