package com.talroria.idas.alice.web.captcha.base;

import com.talroria.idas.alice.web.captcha.exception.CaptchaException;

public abstract interface CaptchaEncryptable {
    
    public abstract void setParameters(String[] parameters);
    
    /**
     * Both methods declare CaptchaException, so callers must handle or propagate it.
     */
    public abstract String encrypt(String paramString) throws CaptchaException;
    
    public abstract String decrypt(String paramString) throws CaptchaException;
}
