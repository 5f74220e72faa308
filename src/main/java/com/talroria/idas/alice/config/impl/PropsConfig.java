/*
 * Loads properties-format text decoded as UTF-8 instead of the ISO-8859-1 used by
 * Properties.load(InputStream); a null stream yields an empty Properties rather than an error.
 */
package com.talroria.idas.alice.config.impl;

import com.talroria.idas.alice.config.base.Config;
import com.talroria.idas.alice.config.base.LinkConfigResources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * .props文件，按UTF-8读取的Properties格式；流为null时为空配置
 */
@LinkConfigResources(extension = "props")
public class PropsConfig extends Config {

    @Override
    protected Properties loadConfigImpl(InputStream is) throws IOException {
        Properties properties = new Properties();
        if (is != null) {
            properties.load(new InputStreamReader(is, StandardCharsets.UTF_8));
        }
        return properties;
    }
}
