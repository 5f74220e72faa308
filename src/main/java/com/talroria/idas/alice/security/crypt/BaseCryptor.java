/*
 * Base for string ciphers: subclasses supply a configured javax.crypto Cipher through getCipher,
 * and this class turns text into Base64 ciphertext and back. encrypt encodes the text as UTF-8
 * bytes, runs the encrypt-mode cipher and Base64-encodes the result, and decrypt undoes those
 * steps in reverse order. The key is held here with a fallback default, and the checked cipher and
 * charset exceptions are rethrown as AppException.
 */
package com.talroria.idas.alice.security.crypt;

import com.talroria.idas.alice.core.exception.AppException;
import com.talroria.idas.alice.core.lang.Codec;

import java.io.UnsupportedEncodingException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * 
 * 加解密的基类
 *
 */
public abstract class BaseCryptor
{

    /**
     * 密钥
     */
    private String key;

    /**
     * 构造器
     */
    public BaseCryptor()
    {

        this.key = "DEFAULT_KEY_PLACEHOLDER";

    }

    /**
     * 构造器
     * 
     * @param key 密钥
     */
    public BaseCryptor(String key)
    {

        // A null key is stored as an empty string, so getKey does not return null after this
        // constructor, though setKey can still set null.
        if (key == null)
        {
            key = "";
        }

        this.key = key;

    }

    /**
     * The calls in encrypt and decrypt pass true for an encrypt-mode cipher and false for a
     * decrypt-mode cipher.
     */
    protected abstract Cipher getCipher(boolean flag);

    /**
     * 根据构建好的加密器进行内容的加密
     * 
     * @param data 待加密内容
     * @return
     */
    public String encrypt(String data)
    {

        try
        {

            // A null data throws NullPointerException here, and that exception is not wrapped in
            // AppException.
            byte[] cleartext = data.getBytes("UTF-8");

            // get the cipher
            final byte[] ciphertext = getCipher(true).doFinal(cleartext);

            return Codec.toBase64(ciphertext);
        }
        catch (final UnsupportedEncodingException e)
        {
            throw new AppException(e);
        }
        catch (final IllegalBlockSizeException e)
        {
            throw new AppException(e);
        }
        catch (final BadPaddingException e)
        {
            throw new AppException(e);
        }

    }

    /**
     * 根据构建好的加密器对内容进行解密
     * 
     * @param data 待解密数据
     * @return
     */
    public String decrypt(String data)
    {

        try
        {

            byte[] ciphertext = Codec.fromBase64(data);

            // get the cipher
            final byte[] cleartext = getCipher(false).doFinal(ciphertext);

            return new String(cleartext, "UTF-8");
        }
        catch (final UnsupportedEncodingException e)
        {
            throw new AppException(e);
        }
        catch (final IllegalBlockSizeException e)
        {
            throw new AppException(e);
        }
        catch (final BadPaddingException e)
        {
            throw new AppException(e);
        }

    }

    public BaseCryptor setKey(String key)
    {

        this.key = key;
        return this;

    }

    public String getKey()
    {

        return key;

    }

}
