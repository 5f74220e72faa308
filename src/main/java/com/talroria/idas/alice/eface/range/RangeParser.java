/*
 * Parses a comma-separated range expression into an array of Range objects, one for each
 * non-skipped token, kept in input order. Each token is either a single value or a start~end pair
 * in which one side may be empty. parse classifies each token, and createRange picks the end-only,
 * start-only or start-and-end factory. All bound text goes through the caller's TypeConverter,
 * which also decides whether blank tokens are kept.
 */
package com.talroria.idas.alice.eface.range;

import com.talroria.idas.alice.core.exception.InvalidExpressionException;
import com.talroria.idas.alice.core.lang.Strings;

import java.util.ArrayList;

public abstract class RangeParser {

	public static Range[] parse(String rangeString, final TypeConverter converter) {
		String[] tokens = Strings.split(rangeString, ",", false);
		ArrayList<Range> arr = new ArrayList<Range>();

		for (String token : tokens) {
			// Blank tokens are dropped unless the converter accepts blanks; a kept blank token
			// becomes a single-value range of the converted empty text.
			if (converter.allowBlank() || !Strings.isBlank(token)) {

				token = Strings.trim(token);

				// A lone tilde has no bound on either side, so it is rejected rather than passed
				// on to createRange.
				if ("~".equals(token)) {
					throw new InvalidExpressionException(rangeString + "范围表达式非法，不允许独立的~符号存在");
				}

				// Only the first tilde splits the token, so "1~5" gives start "1" and end "5",
				// while "1~2~3" gives end text "2~3" for the converter to handle.
				int tildePos = token.indexOf('~');
				if (tildePos < 0) {// 这是一个独立的值
					Comparable value = converter.convert(token);
					arr.add(Range.createSingleValueRange(token, value));
				} else {
					String startStr = Strings.trim(token.substring(0, tildePos));
					String endStr = Strings.trim(token.substring(tildePos + 1));
					arr.add(createRange(rangeString, converter, token, startStr, endStr));
				}
			}
		}

		return arr.toArray(new Range[arr.size()]);
	}

	/**
	 * The original token is stored in each range; the start side is checked for emptiness before
	 * the end side, so "~30" yields an end-only range of the converted "30".
	 */
	private static Range createRange(String rangeString, final TypeConverter converter, String token, String startStr, String endStr) {
		Range range = null;
		if (Strings.isEmpty(startStr)) {// start为空,end不为空， 解析结果为：start:缺省， end:表达式解析的结果
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Comparable end = converter.convert(endStr);
			range = Range.createOnlyEndRange(token, end);
		} else if (Strings.isEmpty(endStr)) {//	18a~ - start不为空, end为空, 解析结果为: start:表达式解析的结果， end:缺省
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Comparable start = converter.convert(startStr);
			range = Range.createOnlyStartRange(token, start);
		} else {//开始部分、结束部分都不为空
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Comparable start = converter.convert(startStr);
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Comparable end = converter.convert(endStr);
			range = Range.createStartEndRange(token, start, end);
		}
		return range;
	}

}
