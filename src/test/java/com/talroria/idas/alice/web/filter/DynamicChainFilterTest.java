/*
 * Runs DynamicChainFilter over nested test filters that each append their simple class name to a
 * request attribute list, so a test can read the order in which the filters ran. With a default
 * config, the configured filters run in their configured order, and the container chain is reached
 * only if every filter continues. When only a resource without DynamicFilters is selected, init
 * scans the classpath for @DynamicFilter classes and runs them by descending sort. A Struts2Filter
 * found there handles actions and does not continue the chain.
 */
package com.talroria.idas.alice.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.talroria.idas.alice.config.base.ConfigMgr;
import com.talroria.idas.alice.config.impl.ConfigMgrFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class DynamicChainFilterTest {

    /**
     * 把类名记入请求属性trail后继续chain；Gate遇参数stop时不继续
     */
    public static class Plain implements Filter {
        @Override
        public void init(FilterConfig filterConfig) {
        }

        @Override
        public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
                throws IOException, ServletException {
            // The first filter creates the list, and later filters add to it through the same
            // request.
            List<String> trail = (List<String>) req.getAttribute("trail");
            if (trail == null) {
                trail = new ArrayList<String>();
                req.setAttribute("trail", trail);
            }
            trail.add(getClass().getSimpleName());
            // Only a Gate stops, and only when the request has a stop parameter; every other
            // filter continues the chain.
            if (!(this instanceof Gate && req.getParameter("stop") != null)) {
                chain.doFilter(req, res);
            }
        }

        @Override
        public void destroy() {
        }
    }

    /**
     * Scanning puts High (sort 5) before Gate (sort 3); Plain has no annotation, so scanning
     * leaves it out.
     */
    @DynamicFilter(sort = 5)
    public static class High extends Plain {
    }

    @DynamicFilter(sort = 3)
    public static class Gate extends Plain {
    }

    private static Object run(Filter filter, MockHttpServletRequest req, MockFilterChain chain) throws Exception {
        filter.doFilter(req, new MockHttpServletResponse(), chain);
        // Returns the trail so callers can compare the order in which filters ran.
        return req.getAttribute("trail");
    }

    @Test
    public void runsConfiguredFiltersInOrderThenContainerChain() throws Exception {
        DynamicChainFilter filter = new DynamicChainFilter();
        filter.init(new MockFilterConfig());

        MockFilterChain chain = new MockFilterChain();
        // Gate, Plain, High differs from the scanned order, so this order comes from
        // configuration; a non-null chain request shows that the container chain ran afterwards.
        assertEquals(Arrays.asList("Gate", "Plain", "High"), run(filter, new MockHttpServletRequest(), chain));
        assertNotNull(chain.getRequest());

        MockHttpServletRequest stop = new MockHttpServletRequest();
        stop.setParameter("stop", "1");
        chain = new MockFilterChain();
        // The stop parameter makes Gate end the chain, so no later filter runs and the container
        // chain receives no request.
        assertEquals(Arrays.asList("Gate"), run(filter, stop, chain));
        assertNull(chain.getRequest());
        filter.destroy();
    }

    @Test
    public void scansAnnotatedFiltersHighestSortFirst() throws Exception {
        DynamicChainFilter filter = new DynamicChainFilter();
        MockFilterConfig config = new MockFilterConfig(new MockServletContext(), "dynamic");
        config.addInitParameter("struts2-config", "web-struts.xml");
        // 只选用不含DynamicFilters的配置，使init走classpath扫描
        ConfigMgr configMgr = ConfigMgrFactory.getSimpleConfigMgr();
        // Clearing the resources in finally keeps this selection from leaking into other tests,
        // even if init throws.
        configMgr.useResource("uamconfig/web/ftp.csv");
        try {
            filter.init(config);
        } finally {
            configMgr.clearResources();
        }
        try {
            // Struts2Filter(sort 1)排在Gate之后，处理action后不再继续chain
            MockFilterChain chain = new MockFilterChain();
            // The action writes hello, and the container chain is never reached.
            MockHttpServletResponse res = Struts2FilterTest.request(filter, "/web/hello.action", chain);
            assertEquals("hello", res.getContentAsString());
            assertNull(chain.getRequest());

            // A non-action path passes through Struts2Filter, so only the scanned High and Gate
            // appear, and the container chain runs.
            MockHttpServletRequest other = new MockHttpServletRequest("GET", "/plain.css");
            other.setServletPath("/plain.css");
            chain = new MockFilterChain();
            assertEquals(Arrays.asList("High", "Gate"), run(filter, other, chain));
            assertNotNull(chain.getRequest());
        } finally {
            // destroy runs even when an assertion fails.
            filter.destroy();
        }
    }
}
