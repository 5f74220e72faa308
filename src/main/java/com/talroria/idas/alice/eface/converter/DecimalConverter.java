/*
 * Converts a value to BigDecimal through a single shared instance, turning blank text into null.
 */
package com.talroria.idas.alice.eface.converter;

import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.range.TypeConverter;

import java.math.BigDecimal;

/**
 * 十进制数类型转换器，空串转换为null.
 *
 */
public class DecimalConverter implements TypeConverter<BigDecimal> {
	private static final DecimalConverter INSTANCE = new DecimalConverter();

	public static DecimalConverter getInstance() {
		return INSTANCE;
	}

	@Override
	public BigDecimal convert(Object src) {
		if (src == null || src instanceof BigDecimal) {
			return (BigDecimal) src;
		}
		String text = src.toString().trim();
		// " 1.50 " is trimmed to "1.50" and keeps its scale. Non-numeric text throws
		// NumberFormatException from the BigDecimal constructor.
		return Strings.isEmpty(text) ? null : new BigDecimal(text);
	}

	@Override
	public boolean allowBlank() {
		return false;
	}
}
