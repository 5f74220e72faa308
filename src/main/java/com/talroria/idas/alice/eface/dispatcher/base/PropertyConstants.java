/*
 * Element and attribute names that ConfigParser looks up in the dispatcher configuration XML.
 */
package com.talroria.idas.alice.eface.dispatcher.base;

/**
 * 定义属性常量
 */
public interface PropertyConstants {
    String dispatcher = "dispatcher";
    
    String condition = "condition";
    
    String key = "key";
    
    String value = "value";
    
    String worker = "worker";
}
