/*
 * Carries one step's security state: the random token, the encrypted safe key and the name of its
 * page parameter. It also holds binding text, the current and previous actions, client IP and
 * domain, lifetime, expiry time and a map of sensitive values. It is a plain holder with one
 * getter and setter for each field. No field is derived from another here.
 */
package com.talroria.idas.alice.security.bean;

import java.util.Map;

/**
 * 安全组件的敏感信息及校验信息
 */
public class SecurityBean {

	/**
	 * 随机token
	 */
	private String securityToken;

	/**
	 * 加密后的safeKey
	 */
	private String securitySafekey;

	/**
	 * 页面上safeKey的参数名
	 */
	private String safeKeyName;

	/**
	 * 业务绑定信息
	 */
	private String binding;

	/**
	 * 当前步骤action
	 */
	private String stepAction;

	/**
	 * 上一步骤action
	 */
	private String fromAction;

	/**
	 * 客户端IP
	 */
	private String ip;

	/**
	 * 访问域名
	 */
	private String domain;

	/**
	 * 存活分钟数
	 */
	private int minituesToLive;

	/**
	 * 过期时间(毫秒)
	 */
	private long expiredTime;

	/**
	 * 敏感信息
	 */
	private Map<String, Object> securityContent;

	public String getSecurityToken() {
		return securityToken;
	}

	public void setSecurityToken(String securityToken) {
		this.securityToken = securityToken;
	}

	public String getSecuritySafekey() {
		return securitySafekey;
	}

	public void setSecuritySafekey(String securitySafekey) {
		this.securitySafekey = securitySafekey;
	}

	public String getSafeKeyName() {
		return safeKeyName;
	}

	public void setSafeKeyName(String safeKeyName) {
		this.safeKeyName = safeKeyName;
	}

	public String getBinding() {
		return binding;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}

	public String getStepAction() {
		return stepAction;
	}

	public void setStepAction(String stepAction) {
		this.stepAction = stepAction;
	}

	public String getFromAction() {
		return fromAction;
	}

	public void setFromAction(String fromAction) {
		this.fromAction = fromAction;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * Setting the lifetime does not change expiredTime. The two are stored independently.
	 */
	public int getMinituesToLive() {
		return minituesToLive;
	}

	public void setMinituesToLive(int minituesToLive) {
		this.minituesToLive = minituesToLive;
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}

	public Map<String, Object> getSecurityContent() {
		return securityContent;
	}

	/**
	 * The map reference itself is stored, so later changes to the caller's map show up in this
	 * bean.
	 */
	public void setSecurityContent(Map<String, Object> securityContent) {
		this.securityContent = securityContent;
	}
}
