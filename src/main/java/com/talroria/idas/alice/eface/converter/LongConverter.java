/*
 * Converts a value to Long through a single shared instance, turning blank text into null.
 */
package com.talroria.idas.alice.eface.converter;

import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.range.TypeConverter;

/**
 * 长整数类型转换器，空串转换为null.
 *
 */
public class LongConverter implements TypeConverter<Long> {
	private static final LongConverter INSTANCE = new LongConverter();

	public static LongConverter getInstance() {
		return INSTANCE;
	}

	@Override
	public Long convert(Object src) {
		if (src == null || src instanceof Long) {
			return (Long) src;
		}
		String text = src.toString().trim();
		// " 42 " trims to 42L. Decimal text such as "4.2" throws NumberFormatException.
		return Strings.isEmpty(text) ? null : Long.valueOf(text);
	}

	@Override
	public boolean allowBlank() {
		return false;
	}
}
