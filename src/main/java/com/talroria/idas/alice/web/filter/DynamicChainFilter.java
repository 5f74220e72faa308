/*
 * Runs a list of servlet filters as one filter placed in front of the container's chain. The list
 * is taken from the DynamicFilters config setting, or else found by scanning classes annotated
 * with DynamicFilter. init builds and initializes the list once. Each request then gets a new
 * VirtualFilterChain that walks the list by position and finally hands off to the real chain, and
 * destroy tears the list down. The filters field is shared by all requests and is written only in
 * init.
 */
package com.talroria.idas.alice.web.filter;

import com.talroria.idas.alice.config.impl.ConfigMgrFactory;
import com.talroria.idas.alice.core.lang.Clazz;
import com.talroria.idas.alice.core.lang.Strings;
import com.google.common.base.Predicate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 动态filter <br/>
 *
 * 针对注解DynamicFilter的filter动态链 <br/>
 */
public class DynamicChainFilter implements Filter {
    private List<Filter> filters;

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        // Keeps the request, response and original chain together so the virtual chain can resume
        // the container chain after the last dynamic filter.
        FilterInvocation fi = new FilterInvocation(req, res, chain);

        // With no dynamic filters, the request goes straight on to the container chain.
        if (filters == null || filters.size() == 0) {
            chain.doFilter(req, res);
            return;
        }

        // A new chain is built for each request because it carries its own position counter, which
        // must not be shared between concurrent requests.
        VirtualFilterChain virtualFilterChain = new VirtualFilterChain(fi, filters);
        virtualFilterChain.doFilter(fi.getRequest(), fi.getResponse());
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        filters = obtainAllDefinedFilters();
        for (Filter filter : filters) {
            if (filter != null) {
                filter.init(filterConfig);
            }
        }
    }

    /**
     * 获取所有的动态定义的filter <br/>
     *
     * 优先从配置中读取filters，若无，则从classpath中读取所有的filters
     * @return
     */
    private List<Filter> obtainAllDefinedFilters() {
        // 从配置中读取的filters
        List<Filter> filters = this.getFiltersFromConfig();
        // Config takes priority only when it yields at least one Filter; an empty setting, or
        // names that are all non-Filter classes, fall back to the classpath scan.
        if (filters != null && filters.size() > 0) {
            return filters;
        }

        return getDynamicFilters();
    }

    /**
     * 从classpath下面收集所有的DynamicFilters <br/>
     *
     * 1、获取classpath下面所有的类 <br/>
     * 2、筛选出具有DynamicFilter注解的类，并且实现了Filter接口 <br/>
     * 3、根据值DynamicFilter注解的sort属性给以上类排序 <br/>
     * 4、创建filters <br/>
     *
     * @return 所有的Filters
     */
    private List<Filter> getDynamicFilters() {
        // 收集具有DynamicFilter注解的类
        Class<?>[] filterClazz = Clazz.getClasses("com/talroria/idas/alice/**/*.class", new Predicate<Class>() {
            @Override
            public boolean apply(Class clazz) {
                // Keeps only classes that both carry the annotation and implement Filter; an
                // annotated class that is not a Filter is ignored.
                return clazz.isAnnotationPresent(DynamicFilter.class)
                        && Filter.class.isAssignableFrom(clazz);
            }
        });

        List<Filter> filters = new ArrayList<Filter>(filterClazz.length);

        // 根据DynamicFilter注解的sort进行排序
        Arrays.sort(filterClazz, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Class first = (Class) o1, second = (Class) o2;

                DynamicFilter o1Annotation = (DynamicFilter) first.getAnnotation(DynamicFilter.class);
                DynamicFilter o2Annotation = (DynamicFilter) second.getAnnotation(DynamicFilter.class);

                // Sorts by descending sort value: comparing sort 1 with sort 0 gives 0 - 1 = -1,
                // so the sort 1 filter comes first and runs earlier.
                return o2Annotation.sort() - o1Annotation.sort();
            }
        });

        // 初始化filter
        for (Class filterCls : filterClazz) {
            // Each matching class is instantiated once here, and that instance serves every
            // request until destroy.
            filters.add((Filter) Clazz.newInstance(filterCls));
        }

        return filters;
    }

    /**
     * 从配置文件中读取DynamicFilters属性 <br/>
     *
     * 即从配置文件读取对应filters，不同项目可能需要配置不同的filter
     * @return
     */
    private List<Filter> getFiltersFromConfig() {
        String filterNames = ConfigMgrFactory.getSimpleConfigMgr().getString("DynamicFilters");
        // The setting is read as a comma-separated list of class names.
        String[] filterNameArr = Strings.split(filterNames, ",", true);
        ArrayList<Filter> arrayList = new ArrayList<Filter>(filterNameArr.length);

        for (String filterName : filterNameArr) {
            Class filterClass = Clazz.forClass(filterName);

            // Names whose class is not a Filter are silently dropped, not reported.
            if (Filter.class.isAssignableFrom(filterClass)) {
                arrayList.add((Filter) Clazz.newInstance(filterClass));
            }
        }

        return arrayList;
    }

    @Override
    public void destroy() {
        // 当前filter已经是动态构造的了，filters已不在servlet生命周期之中了，所以这里将隐式的destroy filters
        for (Filter filter : filters) {
            filter.destroy();
        }
    }

    /**
     * 虚拟chain，实现迭代地动态增加filter的方式
     */
    private static class VirtualFilterChain implements FilterChain {
        /**
         * Holds the original request, response and chain, used once the dynamic filters are
         * exhausted.
         */
        private final FilterInvocation fi;

        private final List<Filter> additionalFilters;

        /**
         * Index of the next dynamic filter to run; it rises from 0 to the list size.
         */
        private int currentPosition = 0;

        public VirtualFilterChain(FilterInvocation filterInvocation, List<Filter> additionalFilters) {
            this.fi = filterInvocation;
            this.additionalFilters = additionalFilters;
        }

        @Override
        public void doFilter(ServletRequest request, ServletResponse response) throws IOException, ServletException {
            // Once every dynamic filter has passed the request on, the original chain continues; a
            // filter that never calls chain.doFilter ends the request there.
            if (this.currentPosition == this.additionalFilters.size()) {
                this.fi.getChain().doFilter(request, response);

            } else {
                // Incremented before the call because the filter re-enters this method through its
                // chain argument. With two filters: the first call runs index 0 and sets 1, that
                // filter's chain call runs index 1 and sets 2, and the next call sees 2 == size
                // and continues the container chain.
                this.currentPosition++;

                Filter nextFilter = this.additionalFilters.get(this.currentPosition - 1);

                nextFilter.doFilter(request, response, this);
            }

        }
    }

}
