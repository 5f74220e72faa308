/*
 * Creates security components by reflection from a class name: either a store implementation, or
 * an encryptor whose single parameter is the token. Each encrypt or decrypt call builds a fresh
 * instance, so no encryptor state carries between calls.
 */
package com.talroria.idas.alice.security.util;

import com.talroria.idas.alice.core.lang.Clazz;
import com.talroria.idas.alice.security.base.SecurityEncryptable;
import com.talroria.idas.alice.security.base.SecurityStoreable;

/**
 * 安全组件工具
 */
public abstract class SecurityUtils {

	/**
	 * 按类名创建敏感信息存储实现
	 * @param className
	 * @return
	 */
	public static SecurityStoreable getStoreableInstance(String className) {
		return (SecurityStoreable) Clazz.newInstance(className);
	}

	/**
	 * 按类名创建加密实现，以token加密
	 * @param data
	 * @param encryptorClassName
	 * @param token
	 * @return
	 */
	public static String encrypt(String data, String encryptorClassName, String token) {
		return getEncryptable(encryptorClassName, token).encrypt(data);
	}

	/**
	 * 按类名创建加密实现，以token解密
	 * @param data
	 * @param encryptorClassName
	 * @param token
	 * @return
	 */
	public static String decrypt(String data, String encryptorClassName, String token) {
		return getEncryptable(encryptorClassName, token).decrypt(data);
	}

	private static SecurityEncryptable getEncryptable(String encryptorClassName, String token) {
		// The named class must implement SecurityEncryptable, or this cast throws
		// ClassCastException.
		SecurityEncryptable encryptable = (SecurityEncryptable) Clazz.newInstance(encryptorClassName);
		// The token is passed as the only element of the parameter array.
		encryptable.setParameters(new String[] { token });
		return encryptable;
	}

}
