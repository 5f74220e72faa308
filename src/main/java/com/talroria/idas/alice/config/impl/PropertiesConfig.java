package com.talroria.idas.alice.config.impl;

import com.talroria.idas.alice.config.base.LinkConfigResources;

/**
 * .properties文件，与.props相同的格式
 */
@LinkConfigResources(extension = "properties")
public class PropertiesConfig extends PropsConfig {
}
