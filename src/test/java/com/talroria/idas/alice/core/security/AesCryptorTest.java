/*
 * Checks that AesCryptor decrypts what it encrypted with the same key, including non-ASCII text
 * and the no-argument constructor, and that decrypting with a different key throws AppException
 * instead of returning garbled text.
 */
package com.talroria.idas.alice.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.talroria.idas.alice.core.exception.AppException;

import org.junit.Test;

public class AesCryptorTest {

    @Test
    public void roundTripWithAndWithoutKey() {
        String text = "明文 plain text";
        String secret = new AesCryptor("k").encrypt(text);
        assertNotEquals(text, secret);
        assertEquals(text, new AesCryptor("k").decrypt(secret));
        assertEquals(text, new AesCryptor().decrypt(new AesCryptor().encrypt(text)));
    }

    @Test(expected = AppException.class)
    public void anotherKeyFails() {
        new AesCryptor("other key").decrypt(new AesCryptor("k").encrypt("plain text"));
    }
}
