/*
 * Gathers several failures into one exception whose message is the list's string form; the
 * individual causes are not kept.
 */
package com.talroria.idas.alice.eface.base;

import java.util.List;

/**
 * 多个标签的异常汇总，消息为各异常的列表.
 *
 */
public class EfaceListException extends EfaceException {
	private static final long serialVersionUID = 1L;

	public EfaceListException(List<Throwable> exceptions) {
		super(String.valueOf(exceptions));
	}
}
