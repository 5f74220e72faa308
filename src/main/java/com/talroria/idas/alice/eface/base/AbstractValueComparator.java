package com.talroria.idas.alice.eface.base;

/**
 * 抽象的比较器.
 *
 */
public abstract class AbstractValueComparator implements ValueComparator {

	/**
	 * 判断开始值和结束值是否合法.
	 * @param start 开始值
	 * @param end 结束值
	 * @return true 开始值和结束值都合法且开始值小于等于结束值
	 */
	@Override
	public boolean check(final Object start, final Object end) {
		// A range whose two ends are both empty strings is rejected before the single-value checks
		// run.
		if ("".equals(start) && "".equals(end)) {
			return false;
		}
		// Both ends must pass check on their own, and the start may equal the end.
		return check(start) && check(end) && compareTo(start, end) <= 0; 
	}
}
