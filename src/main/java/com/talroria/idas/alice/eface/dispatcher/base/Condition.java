/*
 * Holds one key/value pair that a dispatch rule matches against a message.
 */
package com.talroria.idas.alice.eface.dispatcher.base;

/**
 * 分发条件：报文中key标签的值等于value
 */
public class Condition {
    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
