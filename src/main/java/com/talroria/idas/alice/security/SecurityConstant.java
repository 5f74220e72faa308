package com.talroria.idas.alice.security;

/**
 * 常量类
 *
 */
public interface SecurityConstant {
	
	/**
	 * token
	 */
	public static final String TOKEN_NAME_FIELD = "_m_token";
	
	/**
	 * safeKey加密
	 */
	public static final String SAFEKEY_NAME_FIELD = "_m_safekey";

	/**
	 * 安全信息明文Key
	 */
	public static final String SAFEKEY_VAL_FIELD = "_m_safekey_val";
	
	
}
