package com.talroria.idas.alice.config.base;

/**
 * 配置值的转换器
 */
public interface ConfigValueFilter {

    /**
     * 转换配置值
     *
     * @param config 值所在的配置
     * @param value 配置值
     * @return 转换后的值
     */
    String filter(Configurable config, String value);
}
