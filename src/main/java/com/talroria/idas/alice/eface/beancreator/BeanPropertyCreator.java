/*
 * Builds one field of a generated bean from an XML element. It works out the field's Java type and
 * name, appends the field declaration to the owning class's body buffer when it is constructed,
 * and later appends a getter and a setter when createXetters is called. Imports are appended to
 * the shared header buffer: List and Date only when not already present, and a class from another
 * package whenever a class attribute names one. parseType must run before parsePropertyType,
 * because the second one wraps or copies the type that the first one computed.
 */
package com.talroria.idas.alice.eface.beancreator;

import com.talroria.idas.alice.core.lang.Arrs;
import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.core.lang.Wrapper;
import com.talroria.idas.alice.eface.base.NameConverter;
import com.talroria.idas.alice.eface.tag.TagTypeUtils;

import org.dom4j.Element;

/**
 * 属性变量的创建
 * 创建属性的原则：
 * 1.在标签中,用户定义的名称中一定要有mappedName或class之一,否则无法构成类和类的成员变量,算作无效代码
 * 2.类名的首字母都大写,成员变量则不论可以首字母都小写
 * 3.在标签中,如果constraint:+/*(多次/0次至多 次),成员变量类型为List
 * 4.类成员变量的类名对应于mappedName属性和子标签对应的类名.
 */
class BeanPropertyCreator implements BeanCreatorConstants {
	/**
	 * List的导入语句.
	 */
	private static final String IMPORTLIST = "import java.util.List;\n";
	
	/**
	 * 时间.
	 */
	private static final String IMPORTDATE = "import java.util.Date;\n";
	
	/**
	 * 类的包装.
	 */
	private final BeanClassCreator beanClassCreator;
	/**
	 * 属性名称.
	 */
	private String propertyName;
	/**
	 * 注释.
	 */
	private final String remark;
	/**
	 * 取值范围.
	 */
	private final String constraint;
	/**
	 * 类型.
	 */
	private String type;
	/**
	 * 属性类型.
	 */
	private String propertyType;
	/**
	 * 类.
	 */
	private final StringBuilder classContent;
	/**
     * 名称转换器.
     */
    private final Wrapper<NameConverter> nameConverter;

	/**
	 * 属性的构造器，要求xml标签既可有类名一项，也可无类名一项
	 * @param beanClassCreator 类的包装
	 * @param classContent 类对象
	 * @param packageName 类的包名
	 * @param importList 类的头
	 * @param elem XML元素
	 * @param nameConverter 名称转换器
	 */
	public BeanPropertyCreator(final BeanClassCreator beanClassCreator,
			final StringBuilder classContent, final String packageName,
			final StringBuilder importList, final Element elem, Wrapper<NameConverter> nameConverter) {
		// classContent and importList are the same buffers that the generated class writes, so
		// everything appended here ends up in that class's file.
		this.beanClassCreator = beanClassCreator;
		this.classContent = classContent;
		this.nameConverter = nameConverter;
	    // The remark is used in two places: as a trailing comment on the field and as the Javadoc
	    // of both accessors.
	    this.remark = elem.attributeValue(REMARK);
		this.constraint = elem.attributeValue(CONSTRAINT);
		// The type is resolved first, since parsePropertyType builds propertyType from it, for
		// example List<Item> from Item.
		parseType(packageName, importList, elem);
		parsePropertyType(importList, elem);
		prepare();
	}

	/**
	 * 分析属性的类型
	 * 
	 * @param importList
	 *            导入的类清单
	 * @param elem XML元素
	 */
	private void parsePropertyType(final StringBuilder importList,
			final Element elem) {
		//定义属性的类型是propertyType.
		final String mappedNameValue = elem.attributeValue(MAPPEDNAME);
		// A non-empty mappedName always decides the field name; the element name is only used as a
		// fallback.
		if (!Strings.isEmpty(mappedNameValue)) {
			propertyName = Strings.uncapitalize(mappedNameValue);
		}
		//如果类型为*也可以+
		if (Arrs.contains(constraint, new String[] { "*", "+" })) {
			//将结果导入
			if(importList.indexOf(IMPORTLIST) < 0) {
				//得到导入的头部
				importList.append(IMPORTLIST);
			}
			//list<type>类型
			propertyType = "List<" + type + ">";
			// For a constraint of "*" or "+" with no mappedName, the name is the converted element
			// name plus "s": a converter result of "item" gives the field List<Item> items.
			if (Strings.isEmpty(propertyName)) {
				propertyName = nameConverter.get().convert(elem.getName()) + "s";
			}
		} else {
			//对于类型中不包含*和+的,propertyType的类型与type的类型一样
			propertyType = type;
			if (Strings.isEmpty(propertyName)) {
				//不同特殊情况的修改,include与flagstart
				propertyName = nameConverter.get().convert(elem.getName());
				// _include and _flagstart elements would otherwise give names containing those
				// words. Here the name comes instead from the simple name of the class created for
				// this element, passed through the converter.
				if (Strings.indexOf(propertyName, "include") >= 0
						|| Strings.indexOf(propertyName, "flagstart") >= 0) {
					propertyName = nameConverter.get()
							.convert(beanClassCreator.getSimpleClassName());
				}
			}
		}
	}

	/**
	 * 分析pnode的类的类型
	 * 
	 * @param packageName
	 *            类所在的packageName
	 * @param importList
	 *            导入的类清单
	 * @param elem XML元素
	 */
	private void parseType(final String packageName,
			final StringBuilder importList, final Element elem) {
		//得到类型
		final String beanClassName = elem.attributeValue(CLASS);
		//对于有class属性的元素
		if (!Strings.isBlank(beanClassName)) {
			// 导入’class‘属性,不同包时才加入导入
			final String pkg = Strings.substringBeforeLast(beanClassName, ".");
			// An import is added only when the package differs: class "x.y.Item" in package "a.b"
			// adds "import x.y.Item;" and the type becomes "Item"; in package "x.y" it adds
			// nothing.
			if (!Strings.equals(pkg, packageName)) {
				importList.append("import ").append(beanClassName).append(";\n");
			}
			type = Strings.substringAfterLast(beanClassName, ".");
		} else if (elem.elements().size() > 0) {
			// 如果拥有子节点元素,检索mappedname
			String mappedName = elem.attributeValue(MAPPEDNAME);
			if (Strings.isEmpty(mappedName)) {
				// 如果mappednema为空,取元素的名称
				mappedName = nameConverter.get().convert(elem.getName());
			}
			// This uses the same mappedName-or-converted-name rule, capitalized, that
			// BeanClassCreator uses to name the class it generates for such an element, so the
			// field type matches that class.
			type = Strings.capitalize(mappedName);
		} else {
			// 如果既没有class属性也没有子节点，表示不是自定义类的变量,而是模板属性
			type = elem.attributeValue("type");
			// Only the part before the first colon is kept, for example "String:common" gives
			// "String".
			type = Strings.substringBefore(type, ":");
			// The text before the colon goes through TagTypeUtils.getTagType, and only a result of
			// "Date" adds an import.
			type = TagTypeUtils.getTagType(type);
			// 该处对date类型进行java.util.Date的导入
			if ("Date".equals(type) && importList.indexOf(IMPORTDATE) < 0) {
				importList.append(IMPORTDATE);
			}
		}
	}

	/**
	 * 准备属性的代码
	 */
	private void prepare() {
		//private Date orderTime.
		classContent.append("    private ").append(propertyType).append(' ');
		//'remark'为类型的备注
		classContent.append(propertyName).append(';');
		// Example output: "    private Date orderTime; // order time", where the trailing comment
		// appears only when the remark is not blank.
		if (!Strings.isBlank(remark)) {
			classContent.append(" // ").append(remark);
		}
		classContent.append('\n');
	}

	/**
	 * 创建类的getter和setter.
	 */
	public void createXetters() {
		// Example: a field named orderTime gets getOrderTime and setOrderTime.
		final String capitalizedProperty = Strings.capitalize(propertyName);
		//创建getter
		createGetter(capitalizedProperty);
		//创建setter
		createSetter(capitalizedProperty);
	}
	/**
	 * 创建setter的代码
	 * @param capitalizedProperty 类的名称
	 */
	private void createSetter(final String capitalizedProperty) {
		//注解.
		if (!Strings.isBlank(remark)) {
			// A Javadoc block is emitted only for a non-blank remark; without one the setter has
			// no comment.
			classContent.append("    /**\n");
			//设置'remark'.
			classContent.append("      * 设置\"").append(remark).append("\".\n");
			classContent.append("      */\n");
		}
		//public void setSex(String sex) {
		classContent.append("    public void set")
				.append(capitalizedProperty).append('(').append(propertyType)
				.append(' ').append(propertyName).append(") {\n");
		//      this.sex = sex;
		classContent.append("        this.").append(propertyName).append(" = ")
		.append(propertyName).append(";\n");
		//    }
		classContent.append("    }\n\n");
	}

	/**
	 * 创建getter的代码
	 * @param capitalizedProperty 类的名称
	 */
	private void createGetter(final String capitalizedProperty) {
		//注解.
		if (!Strings.isBlank(remark)) {
			// Same rule as the setter: the getter gets a Javadoc block only when the remark is not
			// blank.
			classContent.append("    /**\n");
			//取得'remark'.
			classContent.append("      * 取得\"").append(remark).append("\".\n");
			classContent.append("      */\n");
		}
		//public String getSex() {
		classContent.append("    public ").append(propertyType)
			.append(" get") .append(capitalizedProperty).append("() {\n");
		//        return sex;
		classContent.append("        return this.").append(propertyName).append(";\n");
		//    }
		classContent.append("    }\n\n");
	}

}
