/*
 * Converts between bytes and Base64 text by delegating to commons-codec Base64.
 */
package com.talroria.idas.alice.core.lang;

import org.apache.commons.codec.binary.Base64;

/**
 * 编码工具
 */
public abstract class Codec {

    public static String toBase64(byte[] data) {
        return Base64.encodeBase64String(data);
    }

    public static byte[] fromBase64(String data) {
        return Base64.decodeBase64(data);
    }
}
