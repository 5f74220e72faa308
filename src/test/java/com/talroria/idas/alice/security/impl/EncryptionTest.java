/*
 * Round-trips text through two encoders and checks that bad input is refused.
 * DefaultEncryptableImpl is tested with separate encrypting and decrypting instances that share
 * only the same parameter. PageSecurityImpl is tested through encode/decode with a key. Input that
 * wasn't produced by encrypt, or a mismatched key, must raise an exception instead of returning
 * text.
 */
package com.talroria.idas.alice.security.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talroria.idas.alice.core.exception.AppException;
import com.talroria.idas.alice.security.PageSecurityImpl;

import org.junit.Test;

public class EncryptionTest {

	@Test
	public void encryptorsReturnWhatTheyEncrypted() throws Exception {
		DefaultEncryptableImpl encryptor = new DefaultEncryptableImpl();
		encryptor.setParameters(new String[] { "token-1" });
		// The caret-separated record must come back unchanged from a second instance, so only the
		// parameter links the two instances.
		String cipher = encryptor.encrypt("bind^Step^127.0.0.1^http://localhost/^1^key");
		DefaultEncryptableImpl decryptor = new DefaultEncryptableImpl();
		decryptor.setParameters(new String[] { "token-1" });
		assertEquals("bind^Step^127.0.0.1^http://localhost/^1^key", decryptor.decrypt(cipher));

		PageSecurityImpl page = new PageSecurityImpl();
		assertEquals("页面数据", page.decode(page.encode("页面数据", "page-key"), "page-key"));
	}

	@Test
	public void wrongInputIsRefused() throws Exception {
		DefaultEncryptableImpl decryptor = new DefaultEncryptableImpl();
		decryptor.setParameters(new String[] { "token-1" });
		try {
			// This input was not produced by encrypt, so decryption must throw SecurityException.
			decryptor.decrypt("bm90LWEtY2lwaGVy");
			fail();
		} catch (SecurityException e) {
			// 解密safeKey失败
		}
		PageSecurityImpl page = new PageSecurityImpl();
		try {
			// Decoding with a key other than the one used to encode must throw AppException.
			page.decode(page.encode("data", "key-one"), "key-two");
			fail();
		} catch (AppException e) {
			// 密钥不同
		}
	}

}
