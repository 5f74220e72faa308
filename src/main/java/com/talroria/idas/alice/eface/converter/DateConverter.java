/*
 * Converts text to a Date with a fixed pattern and formats dates back with the same pattern. Null,
 * existing Date objects and blank text pass through without parsing.
 */
package com.talroria.idas.alice.eface.converter;

import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.base.EfaceException;
import com.talroria.idas.alice.eface.range.TypeConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期类型转换器，按格式解析和输出，空串转换为null.
 *
 */
public class DateConverter implements TypeConverter<Date> {
	/**
	 * 未指定格式时使用的格式.
	 */
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final String format;

	public DateConverter(String format) {
		// A null or empty format falls back to DEFAULT_FORMAT.
		this.format = Strings.isEmpty(format) ? DEFAULT_FORMAT : format;
	}

	@Override
	public Date convert(Object src) {
		if (src == null || src instanceof Date) {
			// Null comes back as null, and a Date is returned as the same object.
			return (Date) src;
		}
		String text = src.toString().trim();
		if (Strings.isEmpty(text)) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Strict parsing rejects "2020-13-01 00:00:00" rather than rolling it into the next year.
		sdf.setLenient(false);
		try {
			return sdf.parse(text);
		} catch (ParseException e) {
			// The ParseException is wrapped, and the message carries both the text and the
			// expected pattern.
			throw new EfaceException(text + "不符合日期格式" + format, e);
		}
	}

	/**
	 * 按格式输出日期.
	 * @param date 日期
	 * @return 日期文本
	 */
	public String format(Date date) {
		return new SimpleDateFormat(format).format(date);
	}

	@Override
	public boolean allowBlank() {
		// Returning false means a blank item in a range is not read as a value for this type.
		return false;
	}
}
