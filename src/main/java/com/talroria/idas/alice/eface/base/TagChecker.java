package com.talroria.idas.alice.eface.base;

/**
 * 标签值的检查器.
 *
 */
public interface TagChecker {

	/**
	 * 检查标签的值，不符合时抛出EfaceException.
	 *
	 * @param root 根对象
	 * @param value 标签的值
	 * @param direction 方向
	 * @return 检查后使用的值
	 */
	public Object check(Object root, Object value, Direction direction);
}
