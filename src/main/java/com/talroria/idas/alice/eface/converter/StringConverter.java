/*
 * Passes values through as strings via a single shared instance.
 */
package com.talroria.idas.alice.eface.converter;

import com.talroria.idas.alice.eface.range.TypeConverter;

/**
 * 字符串类型转换器.
 *
 */
public class StringConverter implements TypeConverter<String> {
	private static final StringConverter INSTANCE = new StringConverter();

	public static StringConverter getInstance() {
		return INSTANCE;
	}

	@Override
	public String convert(Object src) {
		// There is no trimming here, unlike the numeric converters, so surrounding spaces are
		// kept.
		return src == null ? null : src.toString();
	}

	/**
	 * 字符串允许空值，范围中的空项表示空串.
	 */
	@Override
	public boolean allowBlank() {
		return true;
	}
}
