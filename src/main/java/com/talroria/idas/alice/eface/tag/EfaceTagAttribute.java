/*
 * Validates the attributes of a template XML element against allowed-name lists that depend on
 * whether the element has child elements. Each attribute must match a string list or a boolean
 * list, or an EfaceException names the element and attribute. Boolean attributes must read true or
 * false and are written onto the EfaceTag through its bean property of the same name. String
 * attributes are only checked for non-blank content here and are not copied onto the tag.
 */
package com.talroria.idas.alice.eface.tag;

import com.talroria.idas.alice.core.lang.Arrs;
import com.talroria.idas.alice.eface.base.EfaceException;
import com.talroria.idas.alice.eface.util.BeansUtils;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

class EfaceTagAttribute {
	// 有些属性同时适用于叶子节点和非叶子节点
	private static String[] allowedStrAttrs = new String[] {
			"mappedName",//可以指定Map中的key
			"constraint", "validator", "callback", "exportName", "importName", "class", "remark" };
	private static String[] allowedStrLeafAttrs = new String[] {
			"defaultValue",
			"type", //类型
			"range",//范围约束,最大最小值
			"length",//长度约束
			"regex",//正则表达式约束
			"creator",//指定创建(默认)值的生成器
			"contextMapping",//可以指定Map中的key
			"description",//描述信息..说明所描述的参数的格式、含义等信息
			"valueMapping",//指定值映射规则..就是把一个值映射成另外的一个值
			"valueMapper",//指定哪个值映射器的全名称
			"emptyDefault" };//当前值参数为空时，本标签使用的默认值
	/**
	 * Empty, so elements with children accept only the shared string attributes.
	 */
	private static String[] allowedStrNoneLeafAttrs = new String[] {};
	private static String[] allowedBoolAttrs = new String[] {
			"cdata", "ignoredMapping", };
	private static String[] allowedBoolLeafAttrs = new String[] {
			"required", "trim", "truncated", };
	/**
	 * mappedOut is the only attribute reserved for elements with children; on a childless element
	 * it is rejected.
	 */
	private static String[] allowedBoolNoneLeafAttrs = new String[] { "mappedOut" };

	static void checkAllowedAttributes(Element elem, EfaceTag tag) {
		@SuppressWarnings("unchecked")
		List<Attribute> attributes = elem.attributes();

		for (Attribute attr : attributes) {
			if (isStringAttribute(elem, tag, attr) || isBooleanAttribute(elem, tag, attr)) {
				continue;
			} else {
				throw new EfaceException(elem.getName() + "节点的属性" + attr.getName() + "不支持");
			}
		}
	}

	private static boolean isBooleanAttribute(Element elem, EfaceTag tag, Attribute attr) {
		// Leaf status comes from the XML element's child elements, not from the tag's leaf flag.
		// For example, in <a><b/></a> the element a may carry mappedOut but not required.
		boolean isLeaf = elem.elements().size() == 0;
		String attrName = attr.getName();

		boolean isAllowedAttr = Arrs.contains(attrName, allowedBoolAttrs);
		isAllowedAttr = isAllowedAttr || (isLeaf && Arrs.contains(attrName, allowedBoolLeafAttrs));
		isAllowedAttr = isAllowedAttr || (!isLeaf && Arrs.contains(attrName, allowedBoolNoneLeafAttrs));

		if (isAllowedAttr) {
			// Surrounding whitespace is ignored, so " true " is accepted, but any other text such
			// as "yes" or "TRUE" throws.
			String trimmed = attr.getValue().trim();
			if (!("true".equals(trimmed) || "false".equals(trimmed))) {
				throw new EfaceException(elem.getName() + "节点的属性" + attrName + "必须取值为true或者false");
			}

			// The attribute name is used as the property name, so cdata="true" sets the tag's
			// cdata field through setCdata.
			BeansUtils.setPropertyQuietly(tag, attrName, "true".equals(trimmed));

			return true;
		} else {
			return false;
		}
	}

	private static boolean isStringAttribute(Element elem, EfaceTag tag, Attribute attr) {
		boolean isLeaf = elem.elements().size() == 0;
		String attrName = attr.getName();
		boolean isAllowedAttr = Arrs.contains(attrName, allowedStrAttrs);
		isAllowedAttr = isAllowedAttr || (isLeaf && Arrs.contains(attrName, allowedStrLeafAttrs));
		isAllowedAttr = isAllowedAttr || (!isLeaf && Arrs.contains(attrName, allowedStrNoneLeafAttrs));

		if (isAllowedAttr) {
			// defaultValue may be empty or whitespace, but every other allowed string attribute
			// needs non-whitespace content.
			if (!attrName.equals("defaultValue") && attr.getValue().trim().length() == 0) {
				throw new EfaceException(elem.getName() + "节点的属性" + attrName + "不能取值为空");
			}
			return true;
		} else {
			return false;
		}
	}

}
