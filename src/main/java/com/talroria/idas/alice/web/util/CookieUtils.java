/*
 * Writes, reads and clears cookies on servlet requests and responses, and builds a uid@domain
 * token string. Both the default-age setCookie overload and deleteCookie route through the full
 * setCookie, so every cookie written here gets path "/" and a domain taken from the request's
 * server name, with the CookieDomain config entry as fallback. All readers go through getCookie,
 * which scans the request's cookies by exact, case-sensitive name and returns the first match.
 * getCookieValueArray splits a value holding a single '@' back into its two parts.
 */
package com.talroria.idas.alice.web.util;

import com.talroria.idas.alice.config.impl.ConfigMgrFactory;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public abstract class CookieUtils {

    /**
     * A negative max age keeps the cookie out of persistent storage, so the browser drops it when
     * it closes; deleteCookie passes 0 instead.
     */
    private static final int DEFAULT_AGE = -1;

    public static final String DEFAULT_DOMAIN = "sso.portal.example";

    private static final String	COOKIE_DOMAIN_KEY	= "CookieDomain";

    public static void setCookie(HttpServletResponse response, HttpServletRequest request, String cookieName, String
        value) {
        setCookie(response, request, cookieName, value, DEFAULT_AGE);
    }

    public static void setCookie(HttpServletResponse response, HttpServletRequest request, String cookieName, String
        value, int maxSeconds) {
        Cookie cookie = new Cookie(cookieName, value);
        cookie.setMaxAge(maxSeconds);
        // The config lookup runs only when the request's host name is blank, and DEFAULT_DOMAIN
        // applies only when the config has no CookieDomain entry.
        String domain = request.getServerName();
        if (StringUtils.isBlank(domain)) {
            domain = ConfigMgrFactory.getConfigMgr().getString(COOKIE_DOMAIN_KEY, DEFAULT_DOMAIN);
        }
        cookie.setDomain(domain);
        cookie.setPath("/");
        // setHeader replaces any earlier P3P value, so repeated cookie writes in one response
        // leave a single header.
        response.setHeader("P3P", "CP=CAO PSA OUR");
        response.addCookie(cookie);
    }

    public static String getCookieValue(HttpServletRequest request, String cookieName, String defaultValue) {
        Cookie cookie = getCookie(request, cookieName);
        return cookie == null ? defaultValue : cookie.getValue();
    }

    /**
     * Returns null both when the request carries no cookies and when none matches; cookieName must
     * be non-null because equals is called on it.
     */
    public static Cookie getCookie(HttpServletRequest request, String cookieName) {
        Cookie[] cookies = request.getCookies();
        if (cookies == null) {
            return null;
        }
        for (Cookie cookie : cookies) {
            if (cookieName.equals(cookie.getName())) {
                return cookie;
            }
        }
        return null;
    }

    /**
     * 构建cookie值
     *
     * @param uid
     * @return
     */
    public static String buildToken(String uid) {
        StringBuffer sb = new StringBuffer();
        sb.append(uid).append("@").append(ConfigMgrFactory.getConfigMgr().getString("CookieDomain","sso.portal" +
            ".example"));
        return sb.toString();
    }

    /**
     * 根据cookie名称获取cookie值
     *
     * @param req
     * @param cookieName
     * @return
     */
    public static String[] getCookieValueArray(HttpServletRequest req, String cookieName) {
        String[] strs = null;
        Cookie cookie = getCookie(req, cookieName);
        if (null == cookie) {
            return null;
        }
        String cValue = cookie.getValue();
        // The '@' must sit past index 0 and the split must give exactly two parts: "u1@dom" yields
        // {"u1","dom"}, while "@dom", "u1", "a@b@c" and "u1@" (split drops the trailing empty
        // part) all yield null.
        if (cValue != null && cValue.indexOf("@") > 0) {
            String[] parts = cValue.split("@");
            if (parts.length == 2) {
                strs = parts;
            }
        }
        return strs;
    }

    /**
     * 根据cookie名称获取cookie值
     *
     * @param req
     * @param cookieName
     * @return
     */
    public static String getCookieValue(HttpServletRequest req, String cookieName) {
        Cookie cookie = getCookie(req, cookieName);
        if (null == cookie) {
            return null;
        }
        return cookie.getValue();
    }

    /**
     * A null value with max age 0 asks the browser to remove the cookie; only a cookie whose
     * domain and path match is hit, and both are derived as in setCookie.
     */
    public static void deleteCookie(HttpServletResponse response, HttpServletRequest request, String key) {
        setCookie(response, request, key, null, 0);
    }
}
