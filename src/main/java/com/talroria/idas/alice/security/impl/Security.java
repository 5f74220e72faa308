/*
 * Hands sensitive data across page steps without exposing where it is stored. putPhwSecurity
 * stores the bean content under a random UUID key and packs that key with binding, step action,
 * IP, domain and expiry into a caret-separated safe key. It returns a random token plus the safe
 * key encrypted under that token. getPhwSecurity takes the token and encrypted safe key back,
 * decrypts them and checks them against the current request, then reads the content by the
 * recovered key. The encryptor and store implementations are picked by name from configuration.
 */
package com.talroria.idas.alice.security.impl;

import com.talroria.idas.alice.config.impl.ConfigMgrFactory;
import com.talroria.idas.alice.security.bean.SecurityBean;
import com.talroria.idas.alice.security.util.SecurityUtils;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Security {

	private static Logger logger = LoggerFactory.getLogger(Security.class);
	
	private static final String  PHW_SECURITY_ENCRYPTOR = "PhwSecurityEncryptor";
	
	private static final String  PHW_SECURITY_STOREABLE = "PhwSecurityStoreable";
	
	public static SecurityBean putPhwSecurity(SecurityBean phwSecurityBean){
		
		logger.info("====开始写入敏感信息====");
		
		//生成随机TOKEN
		String randomToken = UUID.randomUUID().toString();
		
		//生成随机KEY
		String key = UUID.randomUUID().toString();
		
		//生成安全KEY
		String safeKey = generateSafeKey(phwSecurityBean,key);  //生成safeKey

		//写入敏感信息
		String storeabler = ConfigMgrFactory.getSimpleConfigMgr().getString(PHW_SECURITY_STOREABLE);
		// generateSafeKey must run before this write, because it sets the expiry time that the
		// store saves with the row.
		SecurityUtils.getStoreableInstance(storeabler).writeSecurity(key, phwSecurityBean);
		logger.info("写入敏感信息完成");
		
		
		//加密安全KEY
		String encryptor = ConfigMgrFactory.getSimpleConfigMgr().getString(PHW_SECURITY_ENCRYPTOR);
		String safeKeyEncrypt = SecurityUtils.encrypt(safeKey, encryptor, randomToken);
		
		
		phwSecurityBean.setSecurityToken(randomToken);
		phwSecurityBean.setSecuritySafekey(safeKeyEncrypt);
		
	
		return phwSecurityBean;
	}
	
	public static SecurityBean getPhwSecurity(SecurityBean phwSecurityBean){
		
		logger.info("====开始读取敏感信息====");
		
		// Without a token the bean is returned unchanged and no content is loaded.
		if(phwSecurityBean.getSecurityToken()!=null){  //存在token，获取敏感信息
			
			//解密safeKey
			String safeKeyTemp = decryptSafeKey(phwSecurityBean);
			String[] safeKeyArrs = safeKeyTemp.split("\\^");
			//校验safeKey
			checkSafeKey(safeKeyArrs,phwSecurityBean);

			// The last field is the storage key; because it is a UUID and never empty, split keeps
			// all six fields.
			String key = safeKeyArrs[5];
			
			String storeabler = ConfigMgrFactory.getSimpleConfigMgr().getString(PHW_SECURITY_STOREABLE);
			Map map = SecurityUtils.getStoreableInstance(storeabler).readSecurity(key);
			phwSecurityBean.setSecurityContent(map);
			
			logger.info("返回敏感信息完成");
		}
		
		
		return phwSecurityBean;
		
	}
	
	//生成安全Key
	private static String generateSafeKey(SecurityBean phwSecurityBean,String randomKey){
		
		String binding = phwSecurityBean.getBinding()==null?"":phwSecurityBean.getBinding();
		
		String stepAction = phwSecurityBean.getStepAction()==null?"":phwSecurityBean.getStepAction();
		
		String ip = phwSecurityBean.getIp()==null?"":phwSecurityBean.getIp();
		
		String domain = phwSecurityBean.getDomain()==null?"":phwSecurityBean.getDomain();
		
		// Zero minutes means one hour, 3,600,000 ms; for example, 30 minutes gives 30*60*1000 =
		// 1,800,000 ms, which is added to the current time.
		long millisToLive = phwSecurityBean.getMinituesToLive()==0?3600*1000:(phwSecurityBean.getMinituesToLive())*60*1000;
		
		long expiredTime =  millisToLive+ System.currentTimeMillis();
		
		phwSecurityBean.setExpiredTime(expiredTime);
		
		return binding+ '^' +stepAction+ '^' +ip+ '^' +domain+ '^' +expiredTime+ '^' +randomKey;
	}
	
	//解密SafeKey
	private static String decryptSafeKey(SecurityBean phwSecurityBean){
		
		String token = phwSecurityBean.getSecurityToken();
		
		String safeKeyEncrypt = phwSecurityBean.getSecuritySafekey();
		
		
		return SecurityUtils.decrypt(safeKeyEncrypt, ConfigMgrFactory.getSimpleConfigMgr().getString(PHW_SECURITY_ENCRYPTOR), token);
	}
	
	private static void checkSafeKey(String[]  safeKeyArrs,SecurityBean phwSecurityBean){
		
		String binding = phwSecurityBean.getBinding();
		// Binding and previous step are compared only when the current request supplies them,
		// while IP, domain and expiry are always checked.
		if(StringUtils.isNotEmpty(binding) && !safeKeyArrs[0].equals(phwSecurityBean.getBinding()))
			throw new SecurityException("业务信息不一致，获取敏感信息失败！");
		
		String fromAction =  phwSecurityBean.getFromAction();
		if(StringUtils.isNotEmpty(fromAction) && !safeKeyArrs[1].equals(fromAction))
			throw new SecurityException("上一步骤校验失败，获取敏感信息失败！");
		
		if(!safeKeyArrs[2].equals(phwSecurityBean.getIp()))
			throw new SecurityException("IP校验失败，获取敏感信息失败！,上次IP:"+safeKeyArrs[2]+", 本次IP："+phwSecurityBean.getIp());
		
		if(!safeKeyArrs[3].equals(phwSecurityBean.getDomain()))
			throw new SecurityException("域名校验失败，获取敏感信息失败！");
		
		// Field 4 is the absolute expiry in epoch milliseconds written by generateSafeKey.
		if(Long.valueOf(safeKeyArrs[4])<System.currentTimeMillis())
			throw new SecurityException("敏感信息已过期，获取敏感信息失败！");
		
		
		
	}
	
}
