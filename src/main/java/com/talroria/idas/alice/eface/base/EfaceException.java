/*
 * Unchecked exception for template parsing and message conversion errors; through BaseException it
 * can also carry an error code.
 */
package com.talroria.idas.alice.eface.base;

import com.talroria.idas.alice.core.exception.BaseException;

/**
 * 模板解析及报文转换异常.
 *
 */
public class EfaceException extends BaseException {
	private static final long serialVersionUID = 1L;

	public EfaceException(String message) {
		super(message);
	}

	public EfaceException(String message, Throwable cause) {
		super(message, cause);
	}

	public EfaceException(Throwable cause) {
		super(cause);
	}
}
