package com.talroria.idas.alice.eface.beancreator;

/**
 * XML Bean创建模块的常量定义接口.
 *
 */
interface BeanCreatorConstants{
	
	/**
	 * 名称.
	 */
	static final String MAPPEDNAME = "mappedName";
	/**
	 * 注释.
	 */
	static final String REMARK = "remark";
	/**
	 * 约束.
	 */
	static final String CONSTRAINT = "constraint";
	/**
	 * 类名.
	 */
	static final String CLASS = "class";
	/**
	 * 类型.
	 */
	static final String TYPE = "type";
	/**
	 * 包含.
	 */
	static final String INCLUDE = "_include";
	/**
	 * 源.
	 */
	static final String SRC = "src";
	/**
	 * 映射输出.
	 */
	static final String MAPPEDOUT = "mappedOut";
	/**
	 * 开始多个标记.
	 */
	static final String FLAG_START = "_flagstart";
	/**
	 * 结尾多个标记.
	 */
	static final String FLAG_END = "_flagend";
	/**
	 * 静态变量.
	 */
	static final String CONST = "_const";
	/**
	 * 命名.
	 */
	static final String NAME = "name";
	/**
	 * 命名转换器.
	 */
	static final String NAMECONVERTER = "NameConverter";
	/**
	 * 值.
	 */
	static final String VALUE = "value";
}
