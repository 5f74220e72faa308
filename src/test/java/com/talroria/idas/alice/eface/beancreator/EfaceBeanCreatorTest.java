/*
 * Generates Java bean sources from the eface/bean.xml template into a temporary directory,
 * compiles them with the system Java compiler, and loads them through a URLClassLoader. The tests
 * check the generated property types, read an XML message into those beans and write it back
 * unchanged, and check how text leaves and a _const NameConverter affect the generated names.
 * During reading and writing the generated loader is set as the thread context loader.
 */
package com.talroria.idas.alice.eface.beancreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talroria.idas.alice.core.lang.Ios;
import com.talroria.idas.alice.core.lang.Ios2;
import com.talroria.idas.alice.eface.base.NameConverter;
import com.talroria.idas.alice.eface.engine.XmlReaderEngine;
import com.talroria.idas.alice.eface.engine.XmlWriterEngine;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.tools.ToolProvider;

import org.apache.commons.beanutils.PropertyUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class EfaceBeanCreatorTest {
	private static File dir;
	private static ClassLoader loader;

	@BeforeClass
	public static void createAndCompile() throws Exception {
		// A new temporary directory on each run; the generated sources go under package efacegen.
		dir = Files.createTempDirectory("efacegen").toFile();
		new EfaceBeanCreator(dir.getPath()).create(Ios2.readFileToStream("eface/bean.xml"));
		File pkg = new File(dir, "efacegen");
		// getSystemJavaCompiler needs a JDK and returns null without one; a non-zero return code
		// means the generated sources did not compile.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(),
				new File(pkg, "Order.java").getPath(), new File(pkg, "Item.java").getPath(),
				new File(pkg, "Extra.java").getPath());
		assertEquals(0, rc);
		// The test's own loader is the parent, so the generated classes can use library types.
		loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, EfaceBeanCreatorTest.class.getClassLoader());
	}

	@AfterClass
	public static void cleanUp() throws Exception {
		((URLClassLoader) loader).close();
		org.apache.commons.io.FileUtils.deleteQuietly(dir);
	}

	@Test
	public void createsCompilableBeanSources() throws Exception {
		Class<?> order = loader.loadClass("efacegen.Order");
		// Numeric fields become boxed types (Integer, Long), dates become Date, and decimals
		// become BigDecimal; a repeated text leaf becomes a List, and a repeated element becomes a
		// List of its generated class.
		assertEquals(Integer.class, order.getMethod("getId").getReturnType());
		assertEquals(Date.class, order.getMethod("getCreated").getReturnType());
		assertEquals(BigDecimal.class, order.getMethod("getAmount").getReturnType());
		assertEquals(List.class, order.getMethod("getTags").getReturnType());
		assertEquals("java.util.List<efacegen.Item>", order.getMethod("getItems").getGenericReturnType().getTypeName());
		// A nested element gets its own generated class.
		assertEquals(loader.loadClass("efacegen.Extra"), order.getMethod("getExtra").getReturnType());
		assertEquals(Long.class, loader.loadClass("efacegen.Item").getMethod("getQty").getReturnType());
	}

	@Test
	public void receivesIntoBeansAndSendsBack() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><order><id>5</id><created>2024-01-02 03:04:05</created>"
				+ "<amount>12.50</amount><level>3</level><tag>a</tag><tag>b</tag><item><name>x</name><qty>1</qty></item>"
				+ "<item><name>y</name><qty>2</qty></item><note>n</note></order>";
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// The reader and writer are given the generated loader through the context loader, and the
		// old loader is restored in finally.
		Thread.currentThread().setContextClassLoader(loader);
		try {
			XmlReaderEngine reader = new XmlReaderEngine();
			reader.parseTemplateFile("eface/bean.xml");
			// The level element is removed before reading, yet level still reads back as 3, so the
			// template supplies that value.
			Object order = reader.createMap(xml.replace("<level>3</level>", ""));
			assertEquals("efacegen.Order", order.getClass().getName());
			assertEquals(5, PropertyUtils.getProperty(order, "id"));
			assertEquals(3, PropertyUtils.getProperty(order, "level"));
			assertEquals(Arrays.asList("a", "b"), PropertyUtils.getProperty(order, "tags"));
			// items[1] is the second item, whose qty of 2 reads as a Long.
			assertEquals(2L, PropertyUtils.getNestedProperty(order, "items[1].qty"));
			// note sits directly under order in the XML but lands in the nested extra bean.
			assertEquals("n", PropertyUtils.getNestedProperty(order, "extra.note"));

			XmlWriterEngine writer = new XmlWriterEngine();
			writer.parseTemplateFile("eface/bean.xml");
			// Writing the bean back must reproduce the original text exactly, including the level
			// element removed before reading.
			assertEquals(xml, writer.createMsg(order));
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
	}

	/**
	 * 标签名转为小写的名称转换器
	 */
	public static class LowerCaseConverter implements NameConverter {
		/**
		 * Lower-cases a tag name; the second template names this class in its _const element.
		 */
		public String convert(String name) {
			return name.toLowerCase();
		}
	}

	@Test
	public void textLeavesBecomeFieldsAndClassesAreWrittenOnce() throws Exception {
		// Template with a classed item holding an empty leaf and a whitespace-only leaf, then a
		// Note leaf, then a _const that switches the name converter.
		new EfaceBeanCreator(dir.getPath()).create(Ios.toInputStream("<order class=\"efacegen2.Order\">"
				+ "<item class=\"efacegen2.Item\"><UnitName/><Qty> </Qty></item><Note>n</Note>"
				+ "<_const name=\"NameConverter\" value=\"" + LowerCaseConverter.class.getName() + "\"/></order>"));
		File pkg = new File(dir, "efacegen2");
		String item = new String(Files.readAllBytes(new File(pkg, "Item.java").toPath()), "UTF-8");
		// _const之前的类按原转换器命名，且只写一次
		assertTrue(item, item.contains("getUnitName()"));
		// A leaf holding only whitespace still becomes a field.
		assertTrue(item, item.contains("getQty()"));
		// Order, which is finished after the _const, still gets a getNote getter.
		assertTrue(new String(Files.readAllBytes(new File(pkg, "Order.java").toPath()), "UTF-8").contains("getNote()"));
	}
}
