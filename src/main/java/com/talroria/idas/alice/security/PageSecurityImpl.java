/*
 * Encrypts and decrypts page data as strings with AES, using the key supplied on each call.
 */
package com.talroria.idas.alice.security;

import com.talroria.idas.alice.core.security.AesCryptor;

/**
 * 以AES加解密页面数据
 */
public class PageSecurityImpl implements PageSecurity {

	@Override
	public String encode(String data, String key) throws Exception {
		// A new AesCryptor is built for every call, so nothing about the key is kept between
		// calls.
		return new AesCryptor(key).encrypt(data);
	}

	@Override
	public String decode(String data, String key) throws Exception {
		return new AesCryptor(key).decrypt(data);
	}

}
