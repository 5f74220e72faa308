/*
 * Checked exception for CAP signing and verification failures, with an optional underlying cause.
 */
package com.talroria.idas.alice.security.digitalsign;

/**
 * 签名或验签失败
 */
public class SignException extends Exception {

	private static final long serialVersionUID = 1L;

	public SignException(String message) {
		super(message);
	}

	public SignException(String message, Throwable cause) {
		super(message, cause);
	}

}
