/*
 * Generates the source of one Java bean class from an XML element and writes it to a .java file
 * under targetDir. The constructor works out the class name and package, then fills the header
 * buffer and the opening of the class body. Each addProperty call creates a BeanPropertyCreator,
 * which at once appends its field declaration to the shared body buffer and any imports it needs
 * to the shared header buffer. createClass then appends every getter and setter, closes the class
 * and writes the header followed by the body. This order matters: fields must all be declared
 * through addProperty before createClass appends the accessors.
 */
package com.talroria.idas.alice.eface.beancreator;

import com.talroria.idas.alice.core.lang.Dates;
import com.talroria.idas.alice.core.lang.Ios;
import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.core.lang.Threads;
import com.talroria.idas.alice.core.lang.Wrapper;
import com.talroria.idas.alice.eface.base.EfaceException;
import com.talroria.idas.alice.eface.base.NameConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.LinkedList;

import org.dom4j.Element;

/**
 * 类的创建
 * 该类的使用环境单纯为EfaceBeanCreator
 * 创建类的原则：
 * 1.在标签中,用户定义的名称中一定要有mappedName或class之一,否则无法构成类和类的成员变量,算作无效代码
 * 2.类名的首字母都大写,成员变量则不论可以首字母都小写
 * 3.类成员变量的类名对应于mappedName属性和子标签对应的类名.
 */
class BeanClassCreator implements BeanCreatorConstants {
	private static final String DOT = ".";
	/**
	 * 存放类自身的代码
	 */
	private final StringBuilder classContent = new StringBuilder();
	/**
	 * The order of this list is the order in which createXetters emits the getter and setter
	 * pairs.
	 */
	private final LinkedList<BeanPropertyCreator> beanCreatorList = new LinkedList<BeanPropertyCreator>();
	private final String beanClassName;
	private final String targetDir;
	private final String remark;
	private final String simpleClassName;
	private final String packageName;
	/**
	 * 存放头的类的继承，导入等内容
	 */
	private final StringBuilder classHead = new StringBuilder();
	private boolean created;
	private final Wrapper<NameConverter> nameConverter;

	/**
	 * 类的构造器，要求xml标签类必须有类名一项
	 * 
	 * @param srcClassBeanCreator
	 *            源类
	 * @param nameConverter 名称转换器
	 * @param targetDir 目标路径
	 * @param elem 元素
	 */
	public BeanClassCreator(final BeanClassCreator srcClassBeanCreator, 
				Wrapper<NameConverter> nameConverter, final String targetDir, final Element elem) {
		this.remark = elem.attributeValue(REMARK);
		this.nameConverter = nameConverter;
		// With class="a.b.Order" the package is "a.b" and the simple name is "Order". Without a
		// class attribute the parent creator's package is reused, so a parent must be given:
		// mappedName "order" under parent package "a.b" gives a.b.Order.
		if (!Strings.isEmpty(elem.attributeValue(CLASS))) {
			beanClassName = elem.attributeValue(CLASS);
			packageName = Strings.substringBeforeLast(beanClassName, DOT);
			simpleClassName = Strings.substringAfterLast(beanClassName, DOT);
		} else {
			// 用源class的package name
			packageName = srcClassBeanCreator.packageName;
			// 取名称mappedname或者标签名
			String mappedName = elem.attributeValue(MAPPEDNAME);
			if (Strings.isEmpty(mappedName)) {
				// get() reads the current converter, which EfaceBeanCreator may have swapped
				// through a _const element before this element was reached.
				mappedName = nameConverter.get().convert(elem.getName());
			}
			// 取得类名
			simpleClassName = Strings.capitalize(mappedName);
			beanClassName = packageName + DOT + simpleClassName;
		}
		this.targetDir = targetDir;
		prepare();
	}

	/**
	 * 添加属性，要求xml标签类既可有类名一项，也可无类名一项
	 * 
	 * @param nCreator
	 *            类父类
	 * @param elem
	 *            类的元素
	 */
	public void addProperty(final BeanClassCreator nCreator,
			final Element elem) {
		beanCreatorList
				.add(new BeanPropertyCreator(nCreator, classContent, packageName,
						classHead, elem, nameConverter));
	}

	/**
	 * 创建以类名为名称的java文件
	 * @return 创建类是否成功
	 */
	public boolean createClass() {
		// The class is marked created before the empty check, so an element with no properties
		// counts as handled but writes no file.
		this.setCreated(true);
		//创建的类属性列表长度为零，创建失败
		if (beanCreatorList.size() == 0) {
			return false;
		}
		createXetters();
		createClassFile(createClassPackage());
		return true;
	}

	/**
	 * 准备创建的类头和声明
	 */
	private void prepare() {
		// Imports go into classHead, apart from the body, because property creators add import
		// lines to it later; the head is written to the file first.
		classHead.append("package ").append(packageName).append(";" + Ios.LINE_SEPARATOR + Ios.LINE_SEPARATOR);
		classHead.append("import java.io.Serializable;" + Ios.LINE_SEPARATOR);
		classContent.append("/**").append(Ios.LINE_SEPARATOR);
		if (!Strings.isBlank(remark)) {
			classContent.append("  * ").append(remark).append("." + Ios.LINE_SEPARATOR);
		}
		classContent.append("  * auto created at ").append(Dates.now()).append("." + Ios.LINE_SEPARATOR);
		classContent.append("  * @author EfaceBeanCreator").append(Ios.LINE_SEPARATOR);
		classContent.append("  */").append(Ios.LINE_SEPARATOR);
		classContent.append("public class ").append(simpleClassName);
		classContent.append(" implements Serializable {" + Ios.LINE_SEPARATOR);
		// The serialVersionUID is the current time in milliseconds with a minus sign in front. The
		// one-millisecond pause that follows keeps the next generated class from getting the same
		// value.
		classContent.append("    private static final long serialVersionUID = -")
				.append(Calendar.getInstance().getTimeInMillis()).append("L;" + Ios.LINE_SEPARATOR);
		Threads.sleepMillis(1L);
	}

	/**
	 * 准备创建的getter和setter
	 */
	private void createXetters() {
		classContent.append(Ios.LINE_SEPARATOR + Ios.LINE_SEPARATOR);
		//循环创建getter和setter
		for (final BeanPropertyCreator creator : beanCreatorList) {
			creator.createXetters();
		}
		classContent.append("}\n");
	}

	/**
	 * 创建类包
	 * @return 类包
	 */
	private File createClassPackage() {
		// Example: "a.b.Order" becomes "a/b/Order", and the directory is targetDir/a/b.
		final String className = Strings.replace(beanClassName, DOT, "/");
		final File fileDir = new File(targetDir, Strings.substringBeforeLast(className, "/"));
		if (!fileDir.exists()) {
			// mkdirs is only called when the directory is missing, since it returns false for one
			// that already exists. A real failure raises EfaceException.
			if (!fileDir.mkdirs()) {
				throw new EfaceException("Failed to create dirs:" + fileDir);
			}
		}
		return fileDir;
	}

	/**
	 * 创建类文件并将源码写入
	 * @param packageDir 类包
	 */
	private void createClassFile(final File packageDir) {
		FileOutputStream fos = null;
		// The header and the body are copied one after the other into the same output stream, so
		// imports come before the class declaration.
		final InputStream importIs = Ios.toInputStream(classHead.toString());
		final InputStream is = Ios.toInputStream(classContent.toString());
		try {
			//创建java类文件
			fos = new FileOutputStream(new File(packageDir, simpleClassName + ".java"));
			//将内容写入java类文件
			Ios.copy(importIs, fos);
			Ios.copy(is, fos);
		} catch (IOException e) {
			throw new EfaceException(e);
		} finally {
			// All three streams are closed even when the copy fails; the IOException is rethrown
			// wrapped in EfaceException.
			Ios.closeQuietly(fos);
			Ios.closeQuietly(importIs);
			Ios.closeQuietly(is);
		}
	}

	/**
	 * @return the simpleClassName
	 */
	public String getSimpleClassName() {
		return this.simpleClassName;
	}

	/**
	 * 设定是否创建类
	 * @param created 是否创建类
	 */
	public void setCreated(final boolean created) {
		this.created = created;
	}

	/**
	 * 是否已经创建类.
	 * @return 是否创建类
	 */
	public boolean isCreated() {
		return created;
	}
	
}
