/*
 * Contract for captcha encryptors: they take string parameters, then encrypt and decrypt strings,
 * reporting failures with CaptchaException.
 */
package com.talroria.idas.alice.web.captcha.base;

import com.talroria.idas.alice.web.captcha.exception.CaptchaException;

public interface CaptchaEncryptable {
    
    public void setParameters(String[] parameters);
    
    public String encrypt(String data) throws CaptchaException;
    
    public String decrypt(String data) throws CaptchaException;
}
