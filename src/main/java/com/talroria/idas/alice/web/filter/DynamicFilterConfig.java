/*
 * A filter can be handed this wrapper in place of the container's config; any method that is not
 * overridden returns exactly what the wrapped config would.
 */
package com.talroria.idas.alice.web.filter;

import java.util.Enumeration;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;

/**
 * 可动态改写的FilterConfig <br/>
 *
 * 默认全部委托给被包装的FilterConfig，子类按需覆盖 <br/>
 */
public class DynamicFilterConfig implements FilterConfig {
    /**
     * Held final; a null here surfaces as NullPointerException on the first forwarded call, not at
     * construction.
     */
    private final FilterConfig filterConfig;

    public DynamicFilterConfig(FilterConfig filterConfig) {
        this.filterConfig = filterConfig;
    }

    @Override
    public String getFilterName() {
        return filterConfig.getFilterName();
    }

    @Override
    public ServletContext getServletContext() {
        return filterConfig.getServletContext();
    }

    @Override
    public String getInitParameter(String name) {
        return filterConfig.getInitParameter(name);
    }

    @Override
    public Enumeration<String> getInitParameterNames() {
        return filterConfig.getInitParameterNames();
    }
}
