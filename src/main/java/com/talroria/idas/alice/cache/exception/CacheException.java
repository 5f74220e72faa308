/*
 * Base exception of the cache package, extending UamException. Every constructor passes its
 * arguments straight to the matching UamException constructor, and the message-code and
 * replacement-string forms are interpreted there. CacheUpdateRunner logs it per key and per pass
 * instead of stopping.
 */
package com.talroria.idas.alice.cache.exception;

import com.talroria.idas.alice.core.exception.UamException;

public class CacheException extends UamException {

	private static final long serialVersionUID = -1657938434382769721L;

	public CacheException() {
	}

	public CacheException(String message) {
		super(message);
	}

	public CacheException(String message, Throwable cause) {
		super(message, cause);
	}

	public CacheException(Throwable cause) {
		super(cause);
	}

	public CacheException(String messageCode, String message) {
		super(messageCode, message);
	}

	public CacheException(String messageCode, String message, Throwable cause) {
		super(messageCode, message, cause);
	}

	public CacheException(String messageCode, String message, String...replaceStrs) {
		super(messageCode, message, replaceStrs);
	}
	
	public CacheException(String messageCode, String message, Throwable cause, String...replaceStrs) {
		super(messageCode, message, cause, replaceStrs);
	}
	
}
