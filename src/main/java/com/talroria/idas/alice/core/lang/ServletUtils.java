/*
 * Returns the request's remote address as the container reports it, without reading any proxy
 * headers.
 */
package com.talroria.idas.alice.core.lang;

import javax.servlet.http.HttpServletRequest;

/**
 * Servlet工具
 */
public abstract class ServletUtils {

    public static String getRemoteAddr(HttpServletRequest request) {
        return request.getRemoteAddr();
    }
}
