/*
 * Static helpers for the security interceptor. They tell whether an action class carries
 * SecurityAction, and they read a named value from the current Struts request: first as a request
 * parameter through TokenHelper, then as a request attribute.
 */
package com.talroria.idas.alice.security.interceptor;

import com.talroria.idas.alice.security.annotations.SecurityAction;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.StrutsStatics;
import org.apache.struts2.util.TokenHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityHelper {

	private static final Logger log = LoggerFactory.getLogger(SecurityHelper.class);

	/**
	 * Only the class's own annotation lookup decides the result; a null class would throw
	 * NullPointerException.
	 */
	public static boolean isPhwSecurityAction(Class<?> actionClass) {
		SecurityAction phwSecurityAction = actionClass.getAnnotation(SecurityAction.class);
		if (phwSecurityAction != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This checks only that a non-empty _m_token is present; the token's value is not validated
	 * here.
	 */
	public static boolean isExistSafeKey(ActionInvocation invocation) {
		String token = getParameterAndAttribute("_m_token", invocation);
		if (StringUtils.isEmpty(token)) {
			log.debug("no token found for token name -> {} <- Invalid token", "_m_token");
			return false;
		}

		return true;
	}

	/**
	 * Returns null for a null name, and also when neither source holds a non-empty value, so
	 * callers never get an empty string.
	 */
	public static String getParameterAndAttribute(String name, ActionInvocation invocation) {
		if (name == null)
			return null;

		// 先取请求参数中的token, 取不到再从request属性中取值
		ActionContext actionContext = invocation.getInvocationContext();
		HttpServletRequest request = (HttpServletRequest) actionContext.get(StrutsStatics.HTTP_REQUEST);
		String parameter = TokenHelper.getToken(name);
		// If a non-String object is stored as an attribute under this name, the cast throws
		// ClassCastException.
		String value = StringUtils.isEmpty(parameter) ? (String) request.getAttribute(name) : parameter;

		if (StringUtils.isEmpty(value)) {
			log.debug("Could not find paramater or attribute to name -> {} <-", name);
			return null;
		}

		return value;
	}
}
