package com.talroria.idas.alice.eface.base;

/**
 * 标签名到Map键或属性名的转换器.
 *
 */
public interface NameConverter {

	/**
	 * 转换名称.
	 *
	 * @param name 标签名
	 * @return 转换后的名称
	 */
	public String convert(String name);
}
