/*
 * Turns an XML definition into a set of generated bean classes by walking the tree recursively.
 * walkXmlElement handles each element: _include pulls in another file's root; underscore names
 * other than _flagstart, _flagend and _const are skipped; _const can replace the name converter;
 * everything else goes through createClassAndProperty. A class is created for an element that has
 * a class attribute or, below the root, has children and no mappedOut="true". Its children are
 * walked with it as parent before its file is written, and it is then registered as a property of
 * its parent. Siblings that follow a _flagstart are collected into the flagstart class until
 * _flagend, the next _flagstart or the end of the list.
 */
package com.talroria.idas.alice.eface.beancreator;

import com.talroria.idas.alice.core.lang.Arrs;
import com.talroria.idas.alice.core.lang.Clazz;
import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.core.lang.Wrapper;
import com.talroria.idas.alice.eface.base.EfaceException;
import com.talroria.idas.alice.eface.base.NameConverter;
import com.talroria.idas.alice.eface.base.UncapitalizeNameConverter;
import com.talroria.idas.alice.eface.tag.EfaceTag;
import com.talroria.idas.alice.eface.util.XmlUtils;

import java.io.InputStream;
import java.util.List;

import org.dom4j.Element;

/**
 * XML的Bean的处理的创建器.
 * XML创建类的原则：
 * 1.在标签中,用户定义的名称中一定要有mappedName或class之一,否则无法构成类和类的成员变量,算作无效代码
 * 2.类名的首字母都大写,成员变量则不论可以首字母都小写
 * 3.在标签中,如果constraint:+/*(多次/0次至多 次),成员变量类型为List
 * 4.类成员变量的类名对应于mappedName属性和子标签对应的类名.
 * 5.注:这里的创建为从xml文件创建一系列类,非xml文件已生成的属性创建一个类
 */
public class EfaceBeanCreator implements BeanCreatorConstants {

	/**
	 * 目标路径.
	 */
	private final String targetDir;
	/**
     * 名称转换器.
     */
    private final Wrapper<NameConverter> nameConverter;

	/**
	 * 构造器.
	 * @param targetDir 创建目标路径
	 */
	public EfaceBeanCreator(final String targetDir) {
		// All class and property creators share this single wrapper, so a converter set later
		// through _const affects every name computed after that point.
		nameConverter = new Wrapper<NameConverter>(
				new UncapitalizeNameConverter());
		this.targetDir = targetDir;
	}

	/**
	 * 根据xml进行类和java文件的创建
	 * @param xmlSrc 传入的xml源文件
	 */
	public void create(final InputStream xmlSrc) {
		// The root element has no enclosing class, so it is walked with a null parent.
		walkXmlElement(null, XmlUtils.getRootElement(xmlSrc));
		
	}

	/**
	 * 遍历目标的XML文件,对标签进行分析并创建类
	 * @param pCreator 前一BeanClassCreator
	 * @param elem 目标元素
	 * @return 新创建的类包装
	 */
	private BeanClassCreator walkXmlElement(final BeanClassCreator pCreator, final Element elem) {
		// _include is checked before the underscore filter, which would otherwise skip it because
		// its name starts with "_".
		if (INCLUDE.equals(elem.getName())) {
			processInclude(pCreator, elem);
		} else if (!Arrs.contains(elem.getName(), new String[] { FLAG_START, FLAG_END, CONST })
				&& Strings.startsWith(elem.getName(), "_")) {
			//以_开头而且不是flagstart,end,_const的标签，应忽略
		} else {
			//满足创建类的条件方可进行类的创建,否则返回上个类包装
			if (Strings.equals(elem.getName(), FLAG_START) && Strings.isEmpty(elem.attributeValue(CLASS))) {
				// A _flagstart element must carry a class attribute, otherwise EfaceException is
				// thrown.
				throw new EfaceException(FLAG_START + ": class is empty");
			} else if (CONST.equals(elem.getName())) {
				//const变量常量表达式的特殊处理
				if (NAMECONVERTER.equals(elem.attributeValue(NAME))) {
					// The value is a class name; the converter is replaced only when that class
					// exists, and its new instance is cast to NameConverter.
					final String v = elem.attributeValue(VALUE);
					if (Clazz.classExists(v)) {
						nameConverter.set((NameConverter) Clazz.newInstance(v));
					}
				}
			} else {
				//返回到本类创建的流程
				return createClassAndProperty(pCreator, elem);
			}
		}
		// Elements that create no class (_include, skipped names and _const) return the parent
		// unchanged, so walkXmlElements keeps its current creator.
		return pCreator;
	}
	/**
	 * 处理include源.
	 * @param pCreator 前一创建类器
	 * @param elem XML元素
	 */
	private void processInclude(final BeanClassCreator pCreator, final Element elem) {
		// 读取src属性指定的文件的根元素
		final Element src = XmlUtils.getRootElementByFile(elem.attributeValue(SRC));
		// An included root without a class attribute acts as if its children were written inline
		// under the current parent.
		if (Strings.isEmpty(src.attributeValue(CLASS))) {
			// 如果include中没有包含class属性，则处理其子元素
			walkXmlElements(pCreator, src.elements());
		} else {
			createClassAndProperty(pCreator, src);
		}
	}

	/**
	 * 创建类和属性.
	 * @param pCreator 前一类包装
	 * @param elem XML元素
	 * @return 新创建的类包装
	 */
	private BeanClassCreator createClassAndProperty(final BeanClassCreator pCreator, final Element elem) {
		//创建类元素,对符合条件的元素创建类
		final BeanClassCreator nCreator = createClass(pCreator, elem);
		// 检验这层的填充项要填充到哪
		// 处理节点,填充类的量,即属性项
		createProperty(nCreator, pCreator, elem);
		// The result is null when the element did not qualify for a class of its own.
		return nCreator;
	}

	/**
	 * 填充本层元素的子元素量.
	 * @param nCreator 准备创建的类包装
	 * @param pCreator 前一创建类
	 * @param src XML源元素
	 */
	private void createProperty(final BeanClassCreator nCreator, final BeanClassCreator pCreator, final Element src) {
		// A leaf element becomes a property of its parent with a null class creator; its type then
		// comes from its type attribute.
		if (pCreator != null) {
			//对于无孩子且不是_include的元素节点加填入list里
			if (src.elements().isEmpty() && !Strings.equals(INCLUDE, src.getName())) {
				pCreator.addProperty(nCreator, src);
			} else {
				//如果nCreator为空,说明该原标签没有创建新类
				//对于有子元素且nCreator非空，即能够创建新类的进行变量的填充
				if (nCreator != null) {
					// 此元素节点要建立子表,加填入list里
					pCreator.addProperty(nCreator, src);
				} else if ("true".equals(src.attributeValue(MAPPEDOUT))) {
					// 此元素节点拥有mappedOut属性
					walkXmlElements(pCreator, src.elements());
				}
			}
		} else if (nCreator == null) {
			// 没有前一创建类,顶级类节点的情况
			// A root with a class attribute has already walked its children in createClass.
			walkXmlElements(null, src.elements());
		}
	}

	/**
	 * 新建类对象.
	 * @param pCreator 前一创建类包装
	 * @param elem XML元素
	 * @return 当前的创建类包装
	 */
	private BeanClassCreator createClass(final BeanClassCreator pCreator, final Element elem) {
		// Example: a child element with children and no mappedOut gets a class; at the root, only
		// a class attribute qualifies, because pCreator is null there.
		BeanClassCreator nCreator = null;
		//对于有类名或者有子元素且没有mappedOut属性则创建类
		final boolean needCreateClass = !Strings.isEmpty(elem.attributeValue(CLASS))
				|| ((pCreator != null) && (elem.elements().size() > 0)
						&& !"true".equals(elem.attributeValue(MAPPEDOUT)));
		if (needCreateClass) {
			//创建类
			nCreator = new BeanClassCreator(pCreator, nameConverter, targetDir, elem);
			// 如果是flagstart,即多个同名标签的第一个,先不创建类,因为不知道填充项数量,后面再做处理.
			if (!Strings.equals(elem.getName(), FLAG_START)) {
				// 先处理后一层次,再创建本层的类
				walkXmlElements(nCreator, elem.elements());
				// Children are walked first so that all their properties are registered before
				// this class's file is written.
				nCreator.createClass();
			}
		}
		return nCreator;
	}

	/**
	 * 遍历处理XML的元素.
	 * @param pCreator 前一创建类包装器
	 * @param elements 要处理的元素列表
	 */
	private void walkXmlElements(final BeanClassCreator pCreator,
			final List<Element> elements) {
		// After a _flagstart this points to the flagstart class, so the siblings that follow
		// become its properties instead of the parent's.
		BeanClassCreator flagClassCreator = pCreator;
		EfaceTag.Flag flag = EfaceTag.Flag.NONE;
		for (final Element elem : elements) {
			if (Strings.equals(elem.getName(), FLAG_END)) {
				//如果flag不是START,
				//表明此处flagend没有对应的flagstart,抛异常
				if (flag != EfaceTag.Flag.START) {
					// A _flagend with no open _flagstart is rejected with EfaceException.
					throw new EfaceException(FLAG_END+"没有对应的"+FLAG_START);
				}
				//结束_flagstart中流程的类,之后的元素填入原来的类创建器
				flagClassCreator.createClass();
				// Siblings after _flagend go back to the original parent.
				flagClassCreator = pCreator;
				flag = EfaceTag.Flag.NONE;
			} else if (Strings.equals(elem.getName(), FLAG_START)) {
				//如果在没有flagend前再次遇到_flagstart
				if (flag == EfaceTag.Flag.START) {
					//先结束前一个flagstart的类流程
					flagClassCreator.createClass();
					//类创建器置回初始
					flagClassCreator = pCreator;
				}
				//表示要开始flagstart的类创建流程
				flag = EfaceTag.Flag.START;
				// createClass skipped writing the flagstart class, and walkXmlElement returns it
				// as the new collecting creator.
				flagClassCreator = walkXmlElement(flagClassCreator, elem);
			} else {
				walkXmlElement(flagClassCreator, elem);
			}
		}
		//没有flagend时,对未创建的flagstart类进行创建
		if ((flagClassCreator != null) && (flag == EfaceTag.Flag.START)
				&& !flagClassCreator.isCreated()) {
			// An unclosed _flagstart is written at the end of the list; the isCreated check stops
			// a class that was already written from being written a second time.
			flagClassCreator.createClass();
		}
	}
}
