/*
 * Holds the request, response and container chain of one filter call in final fields, so they can
 * be passed on as one value. The chain is what lets the call continue to the next filter or to the
 * target.
 */
package com.talroria.idas.alice.web.filter;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 一次filter调用的请求、响应与容器chain <br/>
 */
public class FilterInvocation {
    private final ServletRequest request;

    private final ServletResponse response;

    private final FilterChain chain;

    public FilterInvocation(ServletRequest request, ServletResponse response, FilterChain chain) {
        this.request = request;
        this.response = response;
        this.chain = chain;
    }

    public ServletRequest getRequest() {
        return request;
    }

    public ServletResponse getResponse() {
        return response;
    }

    public FilterChain getChain() {
        return chain;
    }
}
