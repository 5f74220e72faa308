/*
 * Adds the Struts prepare-and-execute filter to the dynamic chain at sort 1. On init it supplies a
 * "config" init parameter, built from the file names of classpath resources matching the
 * struts2-config pattern, which defaults to struts*.xml. Other parameter names are answered by the
 * DynamicFilterConfig built on the original config.
 */
package com.talroria.idas.alice.web.filter;

import com.talroria.idas.alice.core.lang.Strings;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

import org.apache.struts2.dispatcher.ng.filter.StrutsPrepareAndExecuteFilter;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * 主要是为了动态filter所添加的struts2的filter包装 <br/>
 *
 * 提供默认从classpath下面获取struts*.xml配置 <br/>
 */
@DynamicFilter(sort = 1)
public class Struts2Filter extends StrutsPrepareAndExecuteFilter {
    @Override
    public void init(final FilterConfig filterConfig) throws ServletException {
        // 获取全部struts配置文件
        String struts2Config = filterConfig.getInitParameter("struts2-config");

        if (Strings.isEmpty(struts2Config)) {
            struts2Config = "struts*.xml";
        }

        StringBuilder configFiles = new StringBuilder();
        try {
            // The classpath*: prefix searches every classpath root, so matching files in several
            // jars are all listed. Only the bare file name is kept: struts.xml and
            // struts-admin.xml give "struts.xml,struts-admin.xml," with a trailing comma.
            Resource[] resources = new PathMatchingResourcePatternResolver().getResources("classpath*:" + struts2Config);
            for (Resource res : resources) {
                configFiles.append(res.getFilename()).append(',');
            }
        } catch (IOException e) {
            // ignore this exception, use the empty config which is default config
        }
        final String configFileNames = configFiles.toString();

        // 使用能动态配置的FilterConfig
        super.init(new DynamicFilterConfig(filterConfig) {
            @Override
            public String getInitParameter(String name) {
                // The computed list always answers for "config" and overrides any config value in
                // the filter's own init parameters.
                if ("config".equals(name)) {
                    return configFileNames;
                }

                return super.getInitParameter(name);
            }

            @Override
            public Enumeration<String> getInitParameterNames() {
                // Struts reads only the parameters listed here, so "config" is listed as well.
                Vector<String> names = new Vector<String>(Collections.list(super.getInitParameterNames()));
                names.add("config");
                return names.elements();
            }
        });
    }
}
