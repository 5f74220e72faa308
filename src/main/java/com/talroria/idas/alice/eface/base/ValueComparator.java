package com.talroria.idas.alice.eface.base;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 值比较器，用于范围检查.
 *
 */
public interface ValueComparator {

	/**
	 * 按EfaceTag.Type的顺序排列的比较器：NONE, INTEGER, STRING, DECIMAL, DATE, LONG.
	 */
	public static final ValueComparator[] COMPARATORS = new ValueComparator[] {
			new TypeComparator(String.class), new TypeComparator(Integer.class),
			new TypeComparator(String.class), new TypeComparator(BigDecimal.class),
			new TypeComparator(Date.class), new TypeComparator(Long.class) };

	/**
	 * 判断单个值是否合法.
	 * @param value 值
	 * @return true 合法
	 */
	public boolean check(Object value);

	/**
	 * 判断开始值和结束值是否合法.
	 * @param start 开始值
	 * @param end 结束值
	 * @return true 合法
	 */
	public boolean check(Object start, Object end);

	/**
	 * 比较两个值.
	 * @param value1 值1
	 * @param value2 值2
	 * @return 负数、零或正数
	 */
	public int compareTo(Object value1, Object value2);

	/**
	 * 按类型比较的比较器.
	 */
	public static final class TypeComparator extends AbstractValueComparator {
		private final Class<?> type;

		TypeComparator(Class<?> type) {
			this.type = type;
		}

		@Override
		public boolean check(Object value) {
			return type.isInstance(value);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public int compareTo(Object value1, Object value2) {
			return ((Comparable) value1).compareTo(value2);
		}
	}
}
