package com.talroria.idas.alice.eface.dispatcher.base;

/**
 * 报文处理类，由分发器按配置创建
 */
public interface Worker {
}
