/*
 * Exception type for configuration conversion errors that carries a message code, replacement
 * strings and a display message on top of the message and cause. The replacement strings and
 * display message live in fields of this class, reached through overridden accessors.
 */
package com.talroria.idas.alice.config.exception;

/**
 * 配置转换出错异常（即从一个格式转换为另一个格式的文件形式的配置出错）
 *
 */
public class ConfigConvertException extends ConfigException {

    public ConfigConvertException() {
        super();
    }

    private static final long serialVersionUID = 1L;

    public ConfigConvertException(String message) {
        super(message);
    }

    public ConfigConvertException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigConvertException(Throwable cause) {
        super(cause);
    }

    public ConfigConvertException(String messageCode, String message) {
        super(messageCode, message);
        setMessageCode(messageCode);
    }

    public ConfigConvertException(String messageCode, String message, Throwable cause) {
        super(messageCode, message, cause);
        setMessageCode(messageCode);
    }

    /**
     * Unlike the neighbouring constructors, this one passes messageCode only to super and does not
     * call setMessageCode itself.
     */
    public ConfigConvertException(String messageCode, String message,
            String... replaceStrs) {
        super(messageCode, message);
        setReplaceStrs(replaceStrs);
    }

    public ConfigConvertException(String messageCode, String message,
            Throwable cause, String... replaceStrs) {
        super(messageCode, message, cause);
        setMessageCode(messageCode);
        setReplaceStrs(replaceStrs);
    }

    /**
     * Explicit null initialisers run after the superclass constructor returns and before the
     * constructor body, so the values stored by setReplaceStrs in the constructor bodies above are
     * kept.
     */
    private String[] replaceStrs = null;
    private String displayMsg = null;

    /**
     * These overrides store and read this class's own fields, so the replacement strings and
     * display message are only seen through these methods.
     */
    @Override
    public void setReplaceStrs(String[] replaceStrs) {
        this.replaceStrs = replaceStrs;
    }

    @Override
    public String[] getReplaceStrs() {
        return this.replaceStrs;
    }

    @Override
    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    @Override
    public String getDisplayMsg() {
        return this.displayMsg;
    }
}
