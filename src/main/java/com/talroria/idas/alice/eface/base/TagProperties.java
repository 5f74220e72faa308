/*
 * Declares the attribute names that tag definitions can carry, as string constants. Each value is
 * the same text as the constant's own name, except clazz, which holds "class" because class is a
 * reserved word in Java and cannot be a field name.
 */
package com.talroria.idas.alice.eface.base;

/**
 *
 * 标签的属性常量.
 *
 */
public interface TagProperties {
	
	/**
	 * 映射名称.
	 */
	public static final String mappedName = "mappedName";

	/**
	 * 值范围.
	 */
	public static final String constraint = "constraint";

	/**
	 * 验证器.
	 */
	public static final String validator = "validator";

	/**
	 * 默认值.
	 */
	public static final String defaultValue = "defaultValue";

	/**
	 * 类型，用:进行分割，如: String:common,所有标签都有
	 */
	public static final String type = "type";

	/**
	 * 范围，一般用0,100表示，对数据库字段的tinyInt bigInt 类型适用
	 */
	public static final String range = "range";

	/**
	 * 长度，对stirng类型适用
	 */
	public static final String length = "length";
	
	/**
	 * 正则表达式.
	 */
	public static final String regex = "regex";
	
	/**
	 * The keys creator, contextMapping, cdata and required have no description here; like the
	 * others, each one holds its own field name as the attribute text.
	 */
	public static final String creator = "creator";
	
	public static final String contextMapping = "contextMapping";
	
	public static final String cdata = "cdata";
	
	public static final String required = "required";
	/**
	 * 忽略映射
	 */
	public static final String ignoredMapping = "ignoredMapping";
	/**
	 * 映射显示
	 */
	public static final String mappedOut = "mappedOut";
	/**
	 * 是否trim包裹
	 */
	public static final String trim = "trim";
	/**
	 * 做截断操作
	 */
	public static final String truncated = "truncated";
	/**
	 * 常规描述
	 */
	public static final String description = "description";
	/**
	 * 回调函数
	 */
	public static final String callback = "callback";
	/**
	 * 值映射,
	 */
	public static final String valueMapping = "valueMapping";
	/**
	 * 空值处理.
	 */
	public static final String emptyDefault = "emptyDefault";
	/**
	 * 导出对应的名称.
	 */
	public static final String exportName = "exportName";
	/**
	 * 导入对应的名称.
	 */
	public static final String importName = "importName";
	/**
	 * class 类，对于flagstart/include,使用其中的内容
	 */
	public static final String clazz = "class";
	/**
	 * 备注
	 */
	public static final String remark = "remark";
	/**
	 * 值映射类
	 */
	public static final String valueMapper = "valueMapper";	
}
