package com.talroria.idas.alice.eface.base;

/**
 * 标签出现次数的检查器.
 *
 */
public interface SizeChecker {

	/**
	 * 检查标签的出现次数，不符合时抛出EfaceException.
	 *
	 * @param tagName 标签名
	 * @param count 出现次数
	 */
	public void check(String tagName, int count);
}
