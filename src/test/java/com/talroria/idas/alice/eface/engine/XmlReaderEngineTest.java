/*
 * Exercises XmlReaderEngine, which parses a tag template from a classpath file or an inline XML
 * string and then converts an XML message into a Map. A template must be parsed before createMap
 * is called. One test reads a full message through a template file and checks each converted
 * value. Another builds one-tag templates through receive to show each check rejecting bad input
 * with EfaceException. The third shows an interceptor absorbing a conversion error.
 */
package com.talroria.idas.alice.eface.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talroria.idas.alice.core.lang.ThreadContext;
import com.talroria.idas.alice.eface.base.EfaceException;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class XmlReaderEngineTest {

	@Test
	public void receivesMessageIntoMap() throws Exception {
		XmlReaderEngine engine = new XmlReaderEngine();
		engine.parseTemplateFile("eface/recv.xml");
		// The expected user value tom can only come from this ThreadContext entry, so it is set
		// before createMap and reset to null in finally to keep it from leaking into later tests
		// on the thread.
		ThreadContext.put("user", Collections.singletonMap("name", "tom"));
		Map<?, ?> map;
		try {
			map = (Map<?, ?>) engine.createMap("<msg><Head><TxCode>1001</TxCode><Time>20240102030405</Time></Head>"
					+ "<Count>5</Count><Total>12345678901</Total><Amount>12.50</Amount><Sex>1</Sex>"
					+ "<Memo> hi </Memo><Empty></Empty><Code>C1</Code><Tag>a</Tag><Tag>b</Tag>"
					+ "<Item><Name>x</Name><Qty>1</Qty></Item><Item><Name>y</Name><Qty>2</Qty></Item>"
					+ "<Body><![CDATA[<inner><A>v</A></inner>]]></Body><Version>2.0</Version><Note>n1</Note></msg>");
		} finally {
			ThreadContext.put("user", null);
		}
		assertEquals("1001", map.get("txCode"));
		// Time comes back as a Date; the expected value is parsed with the same pattern in the
		// default time zone, so both sides agree.
		assertEquals(new SimpleDateFormat("yyyyMMddHHmmss").parse("20240102030405"), map.get("time"));
		assertEquals(5, map.get("count"));
		// Count fits in an int and comes back as Integer, while Total exceeds the int range and
		// comes back as Long.
		assertEquals(12345678901L, map.get("total"));
		assertEquals(new BigDecimal("12.50"), map.get("amount"));
		assertEquals("M", map.get("sex"));
		assertEquals("male", map.get("sexName"));
		assertEquals(" hi ", map.get("memo"));
		assertEquals(3, map.get("level"));
		assertEquals("none", map.get("empty"));
		assertEquals("tom", map.get("user"));
		assertEquals("web", map.get("channel"));
		assertEquals("C1", map.get("code_no"));
		// Repeated Tag elements collect into a list in document order; repeated Item groups become
		// a list of maps, built here by item for comparison.
		assertEquals(Arrays.asList("a", "b"), map.get("tag"));
		assertEquals(Arrays.asList(item("x", 1), item("y", 2)), map.get("item"));
		// The CDATA body is parsed again as XML into nested maps whose keys start in lower case,
		// so String.valueOf gives {inner={a=v}}.
		assertEquals("{inner={a=v}}", String.valueOf(map.get("body")));
		assertEquals("2.0", map.get("version"));
		assertEquals(Collections.singletonMap("note", "n1"), map.get("extra"));
	}

	@Test
	public void checksFailWithEfaceException() {
		// A validator attribute naming EfaceTestHooks with argument bad, so its check rejects
		// exactly the value bad.
		String v = "validator=\"" + EfaceTestHooks.class.getName() + "(bad)\"";
		assertFails("<a required=\"true\"/>", "<a></a>");
		// The tag is declared once, so a message that repeats it must be rejected.
		assertFails("<a/>", "<a>1</a><a>2</a>");
		// Under constraint + an empty body, where the tag is absent, is rejected.
		assertFails("<a constraint=\"+\"/>", "");
		// The range 1~9,20 allows 1 through 9 plus 20, so 10 falls outside it.
		assertFails("<a type=\"Integer\" range=\"1~9,20\"/>", "<a>10</a>");
		// The two Chinese characters take 4 GBK bytes, more than the limit of 3.
		assertFails("<a length=\"3\"/>", "<a>中文</a>");
		// =2 demands exactly 2 bytes; abc has 3.
		assertFails("<a length=\"=2\"/>", "<a>abc</a>");
		assertFails("<a regex=\"\\d+\"/>", "<a>12a</a>");
		assertFails("<a " + v + "/>", "<a>bad</a>");
		assertFails("<a type=\"Integer\"/>", "<a>x1</a>");
		assertFails("<a type=\"Date:yyyyMMdd\"/>", "<a>2024-01-02</a>");
		// 范围包含两端，length按GBK字节计算
		assertEquals(20, receive("<a type=\"Integer\" range=\"1~9,20\"/>", "<a>20</a>").get("a"));
		// The single Chinese character is 2 GBK bytes, so it meets =2 exactly.
		assertEquals("中", receive("<a length=\"=2\"/>", "<a>中</a>").get("a"));
	}

	@Test
	public void interceptorHandlesError() {
		EfaceTestHooks.CALLS.clear();
		// b's value y fails Integer conversion. The interceptor records that EfaceException and
		// returns true, so a keeps x and exactly one call is logged.
		Map<?, ?> map = receive("<_interceptor class=\"" + EfaceTestHooks.class.getName()
				+ "\"/><a/><b type=\"Integer\"/>", "<a>x</a><b>y</b>");
		assertEquals("x", map.get("a"));
		assertEquals(1, EfaceTestHooks.CALLS.size());
		assertTrue(EfaceTestHooks.CALLS.get(0) instanceof EfaceException);
	}

	private static Map<String, Object> item(String name, int qty) {
		Map<String, Object> item = new HashMap<>();
		item.put("name", name);
		item.put("qty", qty);
		return item;
	}

	/**
	 * Wraps tags and body in the same root element m so the template and message roots match;
	 * every call uses a new engine, so no state is carried between checks.
	 */
	private static Map<?, ?> receive(String tags, String body) {
		XmlReaderEngine engine = new XmlReaderEngine();
		engine.parseTemplateXml("<m>" + tags + "</m>");
		return (Map<?, ?>) engine.createMap("<m>" + body + "</m>");
	}

	/**
	 * Passes only when receive throws EfaceException; any other exception propagates and fails the
	 * test.
	 */
	private static void assertFails(String tags, String body) {
		try {
			receive(tags, body);
			fail(tags + " accepted " + body);
		} catch (EfaceException e) {
			// 预期的异常
		}
	}
}
