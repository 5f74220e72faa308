/*
 * Holds the names shared by the captcha code: keys for keeping the code in storage, configuration
 * parameter names (store mode, security key, letters, length, encryptor, timeout minutes, crack
 * code), the values "cookie" and "session", and default image width and height held as strings. As
 * interface fields, all of them are implicitly public, static and final.
 */
package com.talroria.idas.alice.web.captcha.base;

/**
 * This interface contains some constants for the application system. 
 *
 */
public interface CaptchaConstant {
    
    /**
     * 安全验证码session面KEY值.
     */
	public static final String CAPTCHA_CODE = "CaptchaCode";
    
    /**
     * 安全验证码参数名字.
     */
	public static final String CAPTCHA_CONFIG_CODE = "captchaConfigCode";
    
    /**
     * 默认安全验证码session面KEY值.
     */
	public static final String DEFAULT_CAPTCHA_CONFIG_KEY = "Captcha";
    
    /**
     * 默认验证码图片宽度.
     */
    public static final String DEFAULT_WIDTH="40";
    
    /**
     * 默认验证码图片高度.
     */
    public static final String DEFAULT_HEIGHT="20";
    
    public static final String STORE = "store";

    public static final String COOKIE_STORE_MODE = "cookie";

    public static final String SESSION_STORE_MODE = "session"; 
    
    public static final String SECURITYKEY = "securityKey"; 
    public static final String LETTERS = "letters"; 

    public static final String LENGTH = "length";

    public static final String ENCRYPTOR = "encryptor";

    public static final String CAPTCHA_EXPRIED_MINUTES = "timeoutMinutes";
    
    public static final String CRACKCODE = "crackCode";
    
}
