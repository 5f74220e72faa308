package com.talroria.idas.alice.eface.base;

import com.talroria.idas.alice.eface.tag.EfaceTag;

/**
 * 标签无值时的值生成器.
 *
 */
public interface ValueCreator {

	/**
	 * 生成值.
	 *
	 * @param root 根对象
	 * @param tag 对应的Tag
	 * @return 生成的值
	 */
	public Object create(Object root, EfaceTag tag);
}
