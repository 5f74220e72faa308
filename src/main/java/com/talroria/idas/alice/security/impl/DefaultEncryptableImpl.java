/*
 * Encrypts and decrypts a safe key with PageSecurityImpl. The cipher key is a token joined to a
 * configured key, and setParameters must set both before encrypt or decrypt is called.
 */
package com.talroria.idas.alice.security.impl;

import com.talroria.idas.alice.config.impl.ConfigMgrFactory;
import com.talroria.idas.alice.security.PageSecurityImpl;
import com.talroria.idas.alice.security.base.SecurityEncryptable;

import org.apache.commons.lang.StringUtils;

public class DefaultEncryptableImpl implements SecurityEncryptable{

	
	//token
	private String token;
	
	//key
	private String key;

	/**
	 * 设置token和Key
	 */
	@Override
	public void setParameters(String[] args) {

		// A non-empty args[0] becomes the token and fixes the key to the PhwSecurityDefaultKey
		// setting; otherwise args[1] names the config entry to read and the token stays as it was.
		if(args!=null && args.length>0  && StringUtils.isNotEmpty(args[0])){
			this.token = args[0];
			this.key = ConfigMgrFactory.getSimpleConfigMgr().getString("PhwSecurityDefaultKey");
		}else if(args!=null && args.length>1){
			this.key = ConfigMgrFactory.getSimpleConfigMgr().getString(args[1]);
		}

	}

	@Override
	public String encrypt(String encryptData) {
		
		try {
			return new PageSecurityImpl().encode(encryptData,token+key);
		} catch (Exception e) {
			throw new SecurityException("加密safeKey失败！",e);
		}
		

	}

	@Override
	public String decrypt(String encryptData) {
		
		try {
			return new PageSecurityImpl().decode(encryptData,token+key);
		} catch (Exception e) {
			throw new SecurityException("解密safeKey失败！",e);
		}


	}

}
