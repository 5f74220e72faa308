/*
 * Converts a value to Integer through a single shared instance, turning blank text into null.
 */
package com.talroria.idas.alice.eface.converter;

import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.range.TypeConverter;

/**
 * 整数类型转换器，空串转换为null.
 *
 */
public class IntegerConverter implements TypeConverter<Integer> {
	private static final IntegerConverter INSTANCE = new IntegerConverter();

	public static IntegerConverter getInstance() {
		return INSTANCE;
	}

	@Override
	public Integer convert(Object src) {
		if (src == null || src instanceof Integer) {
			return (Integer) src;
		}
		String text = src.toString().trim();
		// Integer.valueOf rejects "1.0" and anything above 2147483647 with a
		// NumberFormatException.
		return Strings.isEmpty(text) ? null : Integer.valueOf(text);
	}

	@Override
	public boolean allowBlank() {
		return false;
	}
}
