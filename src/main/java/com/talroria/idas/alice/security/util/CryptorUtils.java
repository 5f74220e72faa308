/*
 * Decrypts a string with an AesCryptor built from the given key; the enum names the algorithm
 * choice, and AES is its only constant.
 */
package com.talroria.idas.alice.security.util;

import com.talroria.idas.alice.core.security.AesCryptor;

/**
 * 加解密工具
 */
public abstract class CryptorUtils {

    /**
     * 加密算法
     */
    public enum Algrithom {
        AES
    }

    public static String decrypt(String key, String data, Algrithom algorithm) {
        return new AesCryptor(key).decrypt(data);
    }
}
