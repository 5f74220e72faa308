/*
 * Lists the three kinds of message session: simple, asynchronous and ordered.
 */
package com.talroria.idas.alice.os.metaq.session;

/**
 * 会话类型
 */
public enum SessionType
{
	SIMPLE, ASYNC, ORDERED
}
