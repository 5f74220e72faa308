package com.talroria.idas.alice.eface.base;

import com.talroria.idas.alice.eface.engine.EfaceEngine;
import com.talroria.idas.alice.eface.tag.EfaceTag;

/**
 * 报文处理器，由模板的_preprocessor和_processor标签指定.
 *
 */
public interface EfaceProcessor {

	/**
	 * 处理方法.
	 *
	 * @param engine 引擎
	 * @param data Map或Bean
	 * @param rootTag 根Tag
	 * @param xml 报文，发送的前置处理时为null
	 * @param direction 方向
	 */
	public void process(EfaceEngine engine, Object data, EfaceTag rootTag, String xml, Direction direction);
}
