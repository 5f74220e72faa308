/*
 * Captcha-specific exception built on UamException. On top of the base class it carries
 * replacement strings for parameterized messages and a processed display message. Every
 * constructor forwards to the matching base constructor; the message-code variants also call
 * setMessageCode, and the varargs variants store their replacement strings through setReplaceStrs.
 */
package com.talroria.idas.alice.web.captcha.exception;

import com.talroria.idas.alice.core.exception.UamException;

/**
 * This class is a custom exception class.
 *
 */
public class CaptchaException extends UamException {

    /**
     * A fixed ID keeps the serialized form compatible across recompiles.
     */
    private static final long serialVersionUID = -1657938434382769721L;
    
    /**
     * the paramterized parts
     */
    private String[] replaceStrs = null;
    
    /**
     * the message which is processed and will be displayed 
     */
    private String displayMsg = null;
    
    /**
     * Default constructor.
     */
    public CaptchaException(){
        super(); 
    }
    
    public CaptchaException(String message){
        super(message); 
    }
    
    public CaptchaException(String message,Throwable cause){
        super(message,cause); 
    }
    
    public CaptchaException(Throwable cause){
        super(cause); 
    }

    public CaptchaException(String messageCode,String message){
        super(messageCode,message); 
        this.setMessageCode(messageCode);
    }
    
    public CaptchaException(String messageCode,String message,Throwable cause){
        super(messageCode,message,cause); 
        this.setMessageCode(messageCode);
    }

    /**
     * Stores the replacement strings; the message code here is passed only to the base
     * constructor.
     */
    public CaptchaException(String messageCode,String message,String ... replaceStrs){
        super(messageCode,message);
        this.setReplaceStrs(replaceStrs);
    }
    
    public CaptchaException(String messageCode,String message,Throwable cause,String ... replaceStrs){
        super(messageCode,message,cause); 
        this.setMessageCode(messageCode);
        this.setReplaceStrs(replaceStrs);
    }
    

    @Override
    public void setReplaceStrs(String[] replaceStrs) {
        // Cloning keeps later changes to the caller's array from altering the stored parts; null
        // stays null.
        this.replaceStrs = replaceStrs == null ? null : replaceStrs.clone();
    }

    @Override
    public String[] getReplaceStrs() {
        // A copy is returned so callers cannot change the stored parts; null when none were given.
        return this.replaceStrs == null ? null : this.replaceStrs.clone();
    }
    
    @Override
    public void setDisplayMsg(String displayMsg) {
        // Stored as given, with no processing here.
        this.displayMsg = displayMsg;
    }

    @Override
    public String getDisplayMsg() {
        return displayMsg;
    }
}
