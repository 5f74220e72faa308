/*
 * Holds one parsed item of a range attribute: the source text plus two Comparable bounds. Exactly
 * one of the four factories builds each item.
 */
package com.talroria.idas.alice.eface.range;

/**
 * 范围表达式中的一项，开始值和结束值都包含在内，为null的一端不限.
 */
@SuppressWarnings("rawtypes")
public class Range {
	private final String expression;
	private final Comparable start;
	private final Comparable end;

	private Range(String expression, Comparable start, Comparable end) {
		this.expression = expression;
		this.start = start;
		this.end = end;
	}

	public static Range createSingleValueRange(String expression, Comparable value) {
		// Both bounds refer to the same object. RangeChecker relies on this, using == to tell a
		// single value apart from a start~end pair.
		return new Range(expression, value, value);
	}

	public static Range createOnlyStartRange(String expression, Comparable start) {
		// A null end means the range has no upper limit.
		return new Range(expression, start, null);
	}

	public static Range createOnlyEndRange(String expression, Comparable end) {
		// A null start means the range has no lower limit.
		return new Range(expression, null, end);
	}

	public static Range createStartEndRange(String expression, Comparable start, Comparable end) {
		return new Range(expression, start, end);
	}

	public String getExpression() {
		return expression;
	}

	public Comparable getStart() {
		return start;
	}

	public Comparable getEnd() {
		return end;
	}
}
