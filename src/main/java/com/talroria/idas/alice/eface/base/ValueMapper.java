package com.talroria.idas.alice.eface.base;

import com.talroria.idas.alice.eface.engine.EfaceEngine;
import com.talroria.idas.alice.eface.tag.EfaceTag;

/**
 * 值映射器.
 *
 */
public interface ValueMapper {

	/**
	 * 映射值.
	 *
	 * @param engine 引擎
	 * @param root 根对象
	 * @param data 当前数据对象
	 * @param value 标签的值
	 * @param tag 对应的Tag
	 * @param direction 方向
	 * @return 映射后的值
	 */
	public Object map(EfaceEngine engine, Object root, Object data, Object value, EfaceTag tag, Direction direction);
}
