/*
 * Returns the servlet request bound to the current Struts2 action context.
 */
package com.talroria.idas.alice.os.struts2.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * Struts2工具
 */
public abstract class Struts2Utils {

	/**
	 * 当前请求
	 * @return
	 */
	public static HttpServletRequest getRequest() {
		// The request comes from ServletActionContext, which is tied to the thread handling the
		// action.
		return ServletActionContext.getRequest();
	}

}
