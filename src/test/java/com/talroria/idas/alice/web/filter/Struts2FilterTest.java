/*
 * Starts a Struts2Filter on Spring servlet mocks and checks that an action from struts-web.xml
 * writes its output and ends the request without reaching the container chain. Other tests' Struts
 * configurations share the same classpath. So init runs under a context class loader that answers
 * classpath-root lookups with only a temporary directory holding a copy of struts-web.xml. It
 * sends every other resource lookup to the normal loader. The loader and the directory are reset
 * right after init.
 */
package com.talroria.idas.alice.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.opensymphony.xwork2.Action;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.servlet.Filter;

import org.apache.commons.io.FileUtils;

import org.apache.struts2.ServletActionContext;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class Struts2FilterTest {

    public static class HelloAction {
        public String execute() throws Exception {
            ServletActionContext.getResponse().getWriter().print("hello");
            // NONE renders no result, so the printed text is the whole response.
            return Action.NONE;
        }
    }

    /**
     * 在servlet mock上经filter发出请求
     */
    static MockHttpServletResponse request(Filter filter, String path, MockFilterChain chain) throws Exception {
        // The servlet path is set to the same value as the URI, since a mock request otherwise
        // leaves it empty.
        MockHttpServletRequest req = new MockHttpServletRequest("GET", path);
        req.setServletPath(path);
        MockHttpServletResponse res = new MockHttpServletResponse();
        filter.doFilter(req, res, chain);
        return res;
    }

    @Test
    public void servesActionFromEveryStrutsXml() throws Exception {
        // 各测试的配置同在一个classpath：classpath目录只露出一份struts-web.xml，jar照常
        Path root = Files.createTempDirectory("struts-web");
        Files.copy(getClass().getResourceAsStream("/struts-web.xml"), root.resolve("struts-web.xml"));
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        thread.setContextClassLoader(new URLClassLoader(new URL[] {root.toUri().toURL()}, loader) {
            @Override
            public Enumeration<URL> getResources(String name) throws IOException {
                // An empty name asks for the classpath roots, and findResources answers with only
                // the temporary directory; any other name goes to the parent loader alone, so jar
                // resources are found as usual.
                return name.isEmpty() ? findResources(name) : getParent().getResources(name);
            }
        });
        Struts2Filter filter = new Struts2Filter();
        try {
            filter.init(new MockFilterConfig(new MockServletContext(), "struts2"));
        } finally {
            // Resetting in finally keeps the custom loader off the thread even if init fails; the
            // directory is deleted here, so the request below runs on what init has already
            // loaded.
            thread.setContextClassLoader(loader);
            FileUtils.deleteQuietly(root.toFile());
        }
        try {
            MockFilterChain chain = new MockFilterChain();
            assertEquals("hello", request(filter, "/web/hello.action", chain).getContentAsString());
            // A null chain request shows that Struts handled the action and did not pass it to the
            // container chain.
            assertNull(chain.getRequest());
        } finally {
            filter.destroy();
        }
    }
}
