package com.talroria.idas.alice.security.base;

/**
 * Implementations depend on setParameters, so call it before encrypt or decrypt and pass the same
 * args on both sides.
 */
public interface SecurityEncryptable {
	
	
	/**
	 * 密钥加密的钥匙
	 * @param args
	 */
	public void setParameters(String[] args);
	
	/**
	 * Safekey加密
	 * @param encryptData
	 * @return
	 */
	public String encrypt(String encryptData);
	
	
	/**
	 * Safekey解密
	 * @param encryptData
	 * @return
	 */
	public String decrypt(String encryptData);
	
	

}
