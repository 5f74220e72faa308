/*
 * Checks CookieUtils using Spring mock requests and responses. setCookie and deleteCookie take the
 * cookie domain from the request's server name and use the root path. getCookieValue returns the
 * first cookie with the given name, or null or a caller default when there is none.
 * getCookieValueArray splits a token made by buildToken at a single '@'.
 */
package com.talroria.idas.alice.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class CookieUtilsTest {

    @Test
    public void setAndDeleteUseRequestHostAndRootPath() {
        MockHttpServletRequest req = new MockHttpServletRequest();
        req.setServerName("app.localhost");
        MockHttpServletResponse res = new MockHttpServletResponse();
        CookieUtils.setCookie(res, req, "tk", "v1");
        Cookie cookie = res.getCookie("tk");
        assertEquals("v1", cookie.getValue());
        assertEquals("app.localhost", cookie.getDomain());
        assertEquals("/", cookie.getPath());
        // A max age of -1 makes this a session cookie that is not stored persistently.
        assertEquals(-1, cookie.getMaxAge());
        // setCookie also adds a P3P header to the response.
        assertEquals("CP=CAO PSA OUR", res.getHeader("P3P"));

        // A fresh response means getCookie sees only the cookie written by deleteCookie.
        res = new MockHttpServletResponse();
        CookieUtils.deleteCookie(res, req, "tk");
        cookie = res.getCookie("tk");
        // A null value with max age 0 tells the browser to drop the cookie. The domain must match
        // the one used by setCookie, or the original cookie would not be replaced.
        assertNull(cookie.getValue());
        assertEquals(0, cookie.getMaxAge());
        assertEquals("app.localhost", cookie.getDomain());
    }

    @Test
    public void getReadsFirstMatchingCookie() {
        MockHttpServletRequest req = new MockHttpServletRequest();
        assertNull(CookieUtils.getCookieValue(req, "tk"));
        assertEquals("def", CookieUtils.getCookieValue(req, "tk", "def"));
        // There are two "tk" cookies, and the earlier one ("a") wins for both overloads.
        req.setCookies(new Cookie("x", "1"), new Cookie("tk", "a"), new Cookie("tk", "b"));
        assertEquals("a", CookieUtils.getCookieValue(req, "tk"));
        assertEquals("a", CookieUtils.getCookieValue(req, "tk", "def"));
        assertEquals("def", CookieUtils.getCookieValue(req, "none", "def"));
    }

    @Test
    public void tokenSplitsIntoUidAndDomain() {
        String token = CookieUtils.buildToken("u100");
        MockHttpServletRequest req = new MockHttpServletRequest();
        // Only a value with exactly one '@' and text on both sides splits. Two '@', a leading '@',
        // a trailing '@', no '@' and a missing cookie all give null.
        req.setCookies(new Cookie("tk", token), new Cookie("two", "a@b@c"), new Cookie("lead", "@b"),
                new Cookie("tail", "a@"), new Cookie("plain", "ab"));
        String[] parts = CookieUtils.getCookieValueArray(req, "tk");
        assertEquals("u100", parts[0]);
        // The token is the argument, then '@', then a second non-empty part.
        assertEquals(token, parts[0] + "@" + parts[1]);
        assertNull(CookieUtils.getCookieValueArray(req, "two"));
        assertNull(CookieUtils.getCookieValueArray(req, "lead"));
        assertNull(CookieUtils.getCookieValueArray(req, "tail"));
        assertNull(CookieUtils.getCookieValueArray(req, "plain"));
        assertNull(CookieUtils.getCookieValueArray(req, "none"));
    }
}
