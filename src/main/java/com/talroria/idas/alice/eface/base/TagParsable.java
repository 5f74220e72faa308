package com.talroria.idas.alice.eface.base;

import org.dom4j.Element;

/**
 * 可从模板标签中读取自身配置的对象.
 *
 */
public interface TagParsable {

	/**
	 * 解析标签.
	 *
	 * @param elem 模板中的标签
	 */
	public void parse(Element elem);
}
