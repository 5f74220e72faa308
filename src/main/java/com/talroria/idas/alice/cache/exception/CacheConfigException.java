/*
 * Cache error for configuration problems, such as a failed provider instantiation in
 * CacheConfigProviderFactory. As a CacheException subclass it is caught by handlers for
 * CacheException, as in CacheUpdateRunner. Every constructor passes its arguments straight to the
 * matching parent constructor.
 */
package com.talroria.idas.alice.cache.exception;

public class CacheConfigException extends CacheException {

	private static final long serialVersionUID = 8198372839361444810L;

	public CacheConfigException() {
	}

	public CacheConfigException(String message) {
		super(message);
	}

	public CacheConfigException(String message, Throwable cause) {
		super(message, cause);
	}

	public CacheConfigException(Throwable cause) {
		super(cause);
	}

	public CacheConfigException(String messageCode, String message) {
		super(messageCode, message);
	}

	public CacheConfigException(String messageCode, String message, Throwable cause) {
		super(messageCode, message, cause);
	}

	public CacheConfigException(String messageCode, String message, String...replaceStrs) {
		super(messageCode, message, replaceStrs);
	}
	
	public CacheConfigException(String messageCode, String message, Throwable cause, String...replaceStrs) {
		super(messageCode, message, cause, replaceStrs);
	}
	
}
