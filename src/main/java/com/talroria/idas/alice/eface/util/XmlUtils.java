/*
 * Parses XML from classpath files, streams or strings into dom4j documents, and serializes
 * documents back to text in pretty or compact layout. Every parse goes through one reader factory
 * that turns off external entities and external DTD loading. Parse errors are rethrown as
 * EfaceException with a fixed message. getInnerTextFastly skips parsing and cuts text between
 * literal tags.
 */
package com.talroria.idas.alice.eface.util;

import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.base.EfaceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.xml.sax.SAXException;

/**
 * XML报文的解析与格式化输出工具
 */
public abstract class XmlUtils {
	private static final String INVALID_XML_FORMAT = "报文格式不正确(可能含有'&'或者'<'等非法XML字符)";

	/**
	 * The name is resolved on the classpath, and the stream is closed by try-with-resources once
	 * parsing finishes; I/O errors are wrapped in EfaceException.
	 */
	public static Element getRootElementByFile(String xmlFileName) {
		try {
			Resource res = new ClassPathResource(xmlFileName);
			try (InputStream in = res.getInputStream()) {
				return getRootElement(in);
			}
		} catch (IOException ex) {
			throw new EfaceException(ex);
		}
	}

	// 不解析外部实体和外部DTD的读取器
	private static SAXReader newSafeReader() {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// With these three features off, external general and parameter entities are not
			// resolved and a referenced external DTD is not loaded; if a feature cannot be set,
			// the failure surfaces as EfaceException on the first parse.
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException ex) {
			throw new EfaceException(ex);
		}
		return reader;
	}

	public static Element getRootElement(InputStream in) {
		try {
			SAXReader reader = newSafeReader();
			Document document = reader.read(in);
			return document.getRootElement();
		} catch (DocumentException ex) {
			// The DocumentException itself is not attached; callers only get the fixed message.
			throw new EfaceException(INVALID_XML_FORMAT);
		}
	}

	public static Document getDocument(String xmlText){
		try {
			return newSafeReader().read(new StringReader(xmlText));
		} catch( DocumentException ex) {
			throw new EfaceException(INVALID_XML_FORMAT);
		}
		
	}
	
	public static Element getRootElement(String xmlText) {
		Document document = getDocument(xmlText);
		return document.getRootElement();
	}

	/**
	 * 将dom4j的文档对象格式化为字符串，该字符串可读性较好
	 * 
	 * @param doc
	 *            目标文档
	 * @return 经过格式化后的xml文本
	 */
	public static String prettyFormat(Document doc) {
		OutputFormat format = OutputFormat.createPrettyPrint();
		return formatXml(doc, format);
	}

	public static String compactFormat(Document doc) {
		OutputFormat format = OutputFormat.createCompactFormat();
		// Compact format trims text by default; turning trimming off keeps whitespace inside text
		// nodes as written.
		format.setTrimText(false);// 保留文本中的空白
		// 声明之后不换行
		format.setNewLineAfterDeclaration(false);

		return formatXml(doc, format);
	}

	// 将Document对象转变为字符串
	public static String formatXml(Document doc, OutputFormat format) {
		// 创建一个可转换成字符串的对象
		StringWriter swriter = new StringWriter();
		XMLWriter writer = new XMLWriter(swriter, format);
		try {
			// Output goes to an in-memory StringWriter; an IOException is printed rather than
			// thrown, and whatever text has been written by then is returned.
			writer.write(doc);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return swriter.toString();
	}

	/**
	 * 极速返回指定名称的标签的文本值（只处理简单的情况），并且没有进行其它任何判断；以下情况无法处理：
	 * <li>标签内有空格或者tab</li>
	 * <li>有其它标签</li>
	 * <li>标签名称作了变形</li>
	 * 
	 * @param xml
	 *            XML字符串
	 * @param tagName
	 *            要返回文本的标签名称
	 * @return 指定标签的文本值
	 */
	public static String getInnerTextFastly(String xml, String tagName) {
		// 定位目标标签
		String leftTag = ("<" + tagName + ">");
		String rightTag = ("</" + tagName + ">");

		// For xml "<a><id> 42 </id></a>" and tag "id", the text between the tags is " 42 ", which
		// trims to "42"; an opening tag with attributes, such as <id x="1">, does not contain the
		// literal "<id>" and is not matched.
		String text = Strings.substringBetween(xml, leftTag, rightTag);
		return Strings.trim(text);
	}

}
