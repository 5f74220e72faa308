package com.talroria.idas.alice.core.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 代表接口及系统运行异常，非抛向客户的异常
 */
public class UamException extends BaseException{
    private static final long serialVersionUID = 3703025185914448822L;
    
    private static final Logger log = LoggerFactory.getLogger(UamException.class);
    
    /**
     *国际化资源文件中的参数
     */
    private String[] replaceStrs=null;
    
    /**
     * 返回给请求方的错误描述信息
     */
    private String displayMsg = null;
    
    public UamException() {
        super();
    }
    
    /**
     * @param message
     */
    public UamException(String message) {
        super(message);
        log.error(message);
    }
    
    /**
     * @param message
     * @param cause
     */
    public UamException(String message, Throwable cause) {
        super(message, cause);
        log.error(message,cause);
    }
    
    /**
     * @param cause
     */
    public UamException(Throwable cause) {
        super(cause);
    }
    
    /**
     * 请参考ErrorConstants中的错误码编写规范
     * @param messageCode 其它自定义code
     * @param message
     */
    public UamException(String messageCode , String message){
    	super(message);
    	setMessageCode(messageCode);
    }
    
    /**
     *  请参考ErrorConstants中的错误码编写规范
     * @param messageCode 其它自定义code
     * @param message
     * @param cause
     */
    public UamException(String messageCode , String message, Throwable cause){
    	super(message,cause); 
    	setMessageCode(messageCode);
    }
    
    
    /**
     *  请参考ErrorConstants中的错误码编写规范
     * @param messageCode 其它自定义code
     * @param message
     * @param cause
     * @param replaceStrs
     */
    public UamException(String messageCode  , String message, Throwable cause,String... replaceStrs){
    	super(message,cause); 
    	setMessageCode(messageCode);
    	setReplaceStrs(replaceStrs);
    }
    
    /**
     *  请参考ErrorConstants中的错误码编写规范
     * @param messageCode 其它自定义code
     * @param message
     * @param replaceStrs
     */
    public UamException(String messageCode , String message,String... replaceStrs){
    	super(message); 
    	setMessageCode(messageCode);
    	setReplaceStrs(replaceStrs);
    	
    }
    
	/**
	 * @param replaceStrs the replaceStrs to set
	 */
	public void setReplaceStrs(String[] replaceStrs) {
		this.replaceStrs = replaceStrs;
	}

	/**
	 * @return the replaceStrs
	 */
	public String[] getReplaceStrs() {
		return replaceStrs;
	}

	/**
	 * @param displayMsg the displayMsg to set
	 */
	public void setDisplayMsg(String displayMsg) {
		this.displayMsg = displayMsg;
	}

	/**
	 * @return the displayMsg
	 */
	public String getDisplayMsg() {
		return displayMsg;
	}
}
