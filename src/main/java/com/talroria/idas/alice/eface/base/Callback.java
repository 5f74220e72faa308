package com.talroria.idas.alice.eface.base;

import com.talroria.idas.alice.eface.tag.EfaceTag;

/**
 * 标签取值后的回调.
 *
 */
public interface Callback {

	/**
	 * 回调方法.
	 *
	 * @param root 根对象
	 * @param data 当前数据对象
	 * @param value 标签的值
	 * @param tag 对应的Tag
	 * @param direction 方向
	 */
	public void call(Object root, Object data, Object value, EfaceTag tag, Direction direction);
}
