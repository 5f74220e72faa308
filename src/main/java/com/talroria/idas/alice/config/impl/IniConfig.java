/*
 * Parses INI text read as UTF-8 into flat Properties: a [section] header sets the prefix for the
 * key=value lines after it, which are stored as section.key through ConfigUtils.getConfigKey. Keys
 * before any header, or under an empty '[]' header, keep their bare name.
 */
package com.talroria.idas.alice.config.impl;

import com.talroria.idas.alice.config.base.Config;
import com.talroria.idas.alice.config.base.LinkConfigResources;
import com.talroria.idas.alice.config.util.ConfigUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * .ini文件：[section]下的key=value存为section.key，';'和'#'开头的行为注释
 */
@LinkConfigResources(extension = "ini")
public class IniConfig extends Config {

    @Override
    protected Properties loadConfigImpl(InputStream is) throws IOException {
        Properties properties = new Properties();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        String section = "";
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                // A later header with an earlier name continues that prefix, and a repeated key
                // overwrites the earlier value.
                section = line.substring(1, line.length() - 1).trim();
                continue;
            }
            int pos = line.indexOf('=');
            // pos > 0 drops lines with no '=' and lines with an empty key such as '=x'; only the
            // first '=' splits, so 'a=b=c' gives key a and value 'b=c'.
            if (pos > 0) {
                String key = line.substring(0, pos).trim();
                properties.setProperty(ConfigUtils.getConfigKey(section, key), line.substring(pos + 1).trim());
            }
        }
        return properties;
    }
}
