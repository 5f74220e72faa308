/*
 * Constants naming configuration keys and their built-in defaults: the workspace directory key
 * with default "uamconfig", the keys and default comma-separated class lists for format providers
 * and value filters, and the autoUpdate key.
 */
package com.talroria.idas.alice.config.base;

/**
 * 配置资源路径信息
 */
public interface ConfigConst {

    /**
     * 配置工作空间键值
     */

    String ENVSPACEDIR = "envspacedir";

    /**
     * 默认配置工作空间
     */

    String ENVSPACEDIR_DEFFAULT = "uamconfig";


    /**
     * 配置格式提供者键值
     */
    String CONFIGFORMAT_PROVIDERS = "configformatproviders";

    /**
     * 内置的默认解析器
     */
    String SIMPLE_CONFIGFORMAT_PROVIDERS =
            "com.talroria.idas.alice.config.impl.IniConfig,com.talroria.idas.alice.config.impl.PropsConfig,"
            +"com.talroria.idas.alice.config.impl.XmlConfig,com.talroria.idas.alice.config.impl.CsvConfig,"
            +  "com.talroria.idas.alice.config.impl.PropertiesConfig,";


    /**
     * Lists the same five provider classes, in the same order and with the same trailing comma, as
     * SIMPLE_CONFIGFORMAT_PROVIDERS.
     */
    String DEFAULT_CONFIGFORMAT_PROVIDERS =
            "com.talroria.idas.alice.config.impl.IniConfig,com.talroria.idas.alice.config.impl.PropsConfig,"
                    +"com.talroria.idas.alice.config.impl.XmlConfig,com.talroria.idas.alice.config.impl.CsvConfig,"
                    +  "com.talroria.idas.alice.config.impl.PropertiesConfig,";

    /**
     * 值的格式转换器数组
     */
    String CONFIGVALUE_FILTERS = "configvaluefilters";

    /**
     * 配置值的转换器
     */

    String DEFAULT_CONFIGVLUE_FILTERS =
                "com.talroria.idas.alice.config.impl.ConfigValueAESDecoder"
                +",com.talroria.idas.alice.config.impl.ConfigSubstituter";
    /**
     * 自动加载
     */
    String AUTO_UPDATE="autoUpdate";
}
