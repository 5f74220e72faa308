/*
 * Exercises XmlWriterEngine, which turns a Map into an XML string with a UTF-8 declaration using a
 * parsed template. The first test covers namespaces and a list of maps written as CDATA
 * sub-documents. It also covers raw XML copied in from a string, a fragment stored back into the
 * data map as headXml, and the calls recorded by EfaceTestHooks. The other tests cover an optional
 * mappedOut group that must be complete or absent, and values read from a bean in ThreadContext.
 */
package com.talroria.idas.alice.eface.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.talroria.idas.alice.core.lang.ThreadContext;
import com.talroria.idas.alice.eface.base.EfaceListException;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class XmlWriterEngineTest {
	/**
	 * Every expected document starts with this declaration, including each embedded CDATA
	 * sub-document.
	 */
	private static final String DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	@Test
	public void writesMessageFromMap() {
		XmlWriterEngine engine = new XmlWriterEngine();
		engine.parseTemplateFile("eface/send.xml");
		Map<String, Object> head = new HashMap<>();
		head.put("code", "C1");
		head.put("amt", new BigDecimal("1.50"));
		Map<String, Object> data = new HashMap<>();
		data.put("head", head);
		data.put("body", Arrays.asList(Collections.singletonMap("data", Collections.singletonMap("v", "1")),
				Collections.singletonMap("data", Collections.singletonMap("v", "2"))));
		data.put("signXml", "<sign>S</sign>");
		data.put("a", "A");
		data.put("b", "B");
		EfaceTestHooks.CALLS.clear();
		String xml = engine.createMsg(data);
		assertEquals(DECL + "<s:req xmlns:s=\"urn:s\" xmlns=\"urn:d\"><s:head><code>C1</code><amt>1.50</amt></s:head>"
				+ "<body><![CDATA[" + DECL + "<data xmlns=\"urn:d\"><v>1</v></data>]]></body>"
				+ "<body><![CDATA[" + DECL + "<data xmlns=\"urn:d\"><v>2</v></data>]]></body>"
				+ "<sign xmlns=\"\">S</sign><grp><a>A</a><b>B</b></grp></s:req>", xml);
		// createMsg writes headXml into the caller's map. Because the fragment stands alone, each
		// element carries its own namespace declaration.
		assertEquals("<s:head xmlns:s=\"urn:s\"><code xmlns=\"urn:d\">C1</code><amt xmlns=\"urn:d\">1.50</amt></s:head>",
				data.get("headXml"));
		assertEquals(Arrays.asList(null, xml), EfaceTestHooks.CALLS);
		// The checker's root is the whole input map, not the nested head map that holds the
		// checked value.
		assertSame(data, EfaceTestHooks.lastRoot);
	}

	@Test
	public void mappedOutNullableGroupIsAllOrNothing() {
		XmlWriterEngine engine = new XmlWriterEngine();
		engine.parseTemplateXml("<m><c/><grp mappedOut=\"true\" constraint=\"?\"><a required=\"true\"/>"
				+ "<b required=\"true\"/></grp></m>");
		Map<String, Object> data = new HashMap<>();
		data.put("c", "C");
		// With neither a nor b present, the whole group is left out.
		assertEquals(DECL + "<m><c>C</c></m>", engine.createMsg(data));
		data.put("a", "A");
		try {
			// With only a present, b's required check fails and surfaces as EfaceListException.
			engine.createMsg(data);
			fail("partial group accepted");
		} catch (EfaceListException e) {
			// b缺少值
		}
		data.put("b", "B");
		assertEquals(DECL + "<m><c>C</c><grp><a>A</a><b>B</b></grp></m>", engine.createMsg(data));
	}

	public static class BaseBean {
		public String getId() {
			return "7";
		}
	}

	public static class ChildBean extends BaseBean {
	}

	@Test
	public void contextMappingReadsInheritedGetterAndFixedLengthSkipsNull() {
		XmlWriterEngine engine = new XmlWriterEngine();
		engine.parseTemplateXml("<m><id contextMapping=\"ctx.id\"/><c length=\"=2\"/></m>");
		ThreadContext.put("ctx", new ChildBean());
		try {
			// contextMapping ctx.id reads getId from ChildBean, which only inherits it from
			// BaseBean. c has no value and is written empty despite its fixed length of =2.
			assertEquals(DECL + "<m><id>7</id><c></c></m>", engine.createMsg(new HashMap<String, Object>()));
		} finally {
			// Clears the ThreadContext entry so the bean does not reach other tests on the same
			// thread.
			ThreadContext.put("ctx", null);
		}
	}
}
