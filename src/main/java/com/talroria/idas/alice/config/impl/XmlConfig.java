/*
 * Flattens an XML document into Properties: the root element's own name is left out, and each leaf
 * element below it is stored under the dot-joined names of its ancestors, with its trimmed text as
 * value.
 */
package com.talroria.idas.alice.config.impl;

import com.talroria.idas.alice.config.base.Config;
import com.talroria.idas.alice.config.base.LinkConfigResources;
import com.talroria.idas.alice.config.util.ConfigUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * .xml文件：根元素以下每个叶子元素的文本，存于以点连接的路径下
 */
@LinkConfigResources(extension = "xml")
public class XmlConfig extends Config {

    @Override
    protected Properties loadConfigImpl(InputStream is) throws IOException {
        Properties properties = new Properties();
        try {
            Document document = new SAXReader().read(is);
            putElements(properties, "", document.getRootElement());
        } catch (DocumentException e) {
            // Parse errors are rethrown as IOException, so loadConfigImpl reports every failure as
            // one type.
            throw new IOException(e);
        }
        return properties;
    }

    private void putElements(Properties properties, String path, Element parent) {
        for (Element element : parent.elements()) {
            String key = ConfigUtils.getConfigKey(path, element.getName());
            // Only childless elements become entries, and attributes are ignored; same-named
            // siblings overwrite each other. For example, <cfg><db><url>a</url></db></cfg> yields
            // db.url=a.
            if (element.elements().isEmpty()) {
                properties.setProperty(key, element.getTextTrim());
            } else {
                putElements(properties, key, element);
            }
        }
    }
}
