package com.talroria.idas.alice.web.xss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 黑白名单取自测试配置uamconfig/security/security.properties
 */
public class CrossSiteUtilsTest {

    @Test
    public void webXssFilters() {
        assertTrue(CrossSiteUtils.hasDirtyString("/app/a.do", "x=<SCRIPT>alert(1)"));
        // A path alone can be flagged, with a null query.
        assertTrue(CrossSiteUtils.hasDirtyString("/app/javascript:x", null));
        // "javascript:void(0)" in the query passes, while "javascript:" in the path above is
        // flagged.
        assertFalse(CrossSiteUtils.hasDirtyString("/app/a.do", "href=javascript:void(0)"));
        assertTrue(CrossSiteUtils.hasDirtyString("img onerror=x"));
        assertFalse(CrossSiteUtils.hasDirtyString("userName"));

        String[] values = { "<script>", "\\u003cscript\\u003e", "%u003Cscript", "张三", "" };
        CrossSiteUtils.replaceValues(values);
        // Escaped script tags are blanked just like plain ones, and Chinese text and empty strings
        // are left unchanged.
        assertArrayEquals(new String[] { "", "", "", "张三", "" }, values);
        // A decoded value that is harmless comes back in its original escaped form, not decoded.
        assertEquals("\\u0041bc", CrossSiteUtils.replaceValue("\\u0041bc"));
    }

    @Test
    public void interceptorXssFilters() {
        assertTrue(com.talroria.idas.alice.security.interceptor.CrossSiteUtils.hasDirtyString("/app/a.do", "x=<SCRIPT>alert(1)"));
        assertFalse(com.talroria.idas.alice.security.interceptor.CrossSiteUtils.hasDirtyString("/app/a.do", "href=javascript:void(0)"));
        assertTrue(com.talroria.idas.alice.security.interceptor.CrossSiteUtils.hasDirtyString("img onerror=x"));
        assertFalse(com.talroria.idas.alice.security.interceptor.CrossSiteUtils.hasDirtyString("userName"));

        String[] values = { "<script>", "\\u003cscript\\u003e", "张三" };
        com.talroria.idas.alice.security.interceptor.CrossSiteUtils.replaceValues(values);
        assertArrayEquals(new String[] { "", "", "张三" }, values);
    }

    @Test
    public void unescapeUnicode() {
        assertEquals("<a>%u00", UnicodeEscaper.unescapeUnicode("\\u003ca%u003E%u00"));
        assertEquals("\\uZZZZ", UnicodeEscaper.unescapeUnicode("\\uZZZZ"));
    }
}
