/*
 * Supplies AES ciphers to BaseCryptor through getCipher; both ciphers are built once per instance
 * from getKey().
 */
package com.talroria.idas.alice.core.security;

import com.talroria.idas.alice.core.lang.RStr;
import com.talroria.idas.alice.security.crypt.BaseCryptor;
import com.google.common.base.Throwables;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCryptor extends BaseCryptor {
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    public AesCryptor() {
        super();
        initCipher();
    }

    public AesCryptor(String key) {
        super(key);
        initCipher();

    }
    private void initCipher(){

        try {
            // The key is aligned to width 16 with RStr before UTF-8 encoding, since AES accepts
            // only 16, 24 or 32 byte keys.
            byte[] rawkey = RStr.alignRight(getKey(),16,'L').getBytes("UTF-8");
            SecretKeySpec key = new SecretKeySpec(rawkey, "AES");
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
        } catch (Throwable e) {
            // Guava rethrows the failure unchecked, so construction fails instead of leaving a
            // cipher null.
            Throwables.propagate(e);
        }
    }


    @Override
    protected Cipher getCipher(boolean isEncrypt) {
        return isEncrypt?encryptCipher:decryptCipher;
    }
}
