/*
 * Lower-cases only the first character of a tag name, e.g. UserName becomes userName.
 */
package com.talroria.idas.alice.eface.base;

import com.talroria.idas.alice.core.lang.Strings;

/**
 * 首字母小写的名称转换器.
 *
 */
public class UncapitalizeNameConverter implements NameConverter {

	@Override
	public String convert(String name) {
		return Strings.uncapitalize(name);
	}
}
