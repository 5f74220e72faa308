package com.talroria.idas.alice.eface.base;

/**
 * 报文发送者，由模板的_sender标签指定.
 *
 */
public interface EfaceMessageSender {
}
