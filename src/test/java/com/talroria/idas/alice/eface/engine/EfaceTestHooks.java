/*
 * Provides one hook class that plugs into the engine as tag checker, processor and exception
 * interceptor. It records what it sees in static fields so tests can inspect them afterwards.
 * setExtraInfo has to run before check, because check compares the value with the first extra-info
 * entry and throws EfaceException on a match. process logs the xml string and intercept logs the
 * exception, both into the shared CALLS list.
 */
package com.talroria.idas.alice.eface.engine;

import com.talroria.idas.alice.eface.base.Direction;
import com.talroria.idas.alice.eface.base.EfaceException;
import com.talroria.idas.alice.eface.base.EfaceProcessor;
import com.talroria.idas.alice.eface.base.ExtraInfoSetter;
import com.talroria.idas.alice.eface.base.Interceptor;
import com.talroria.idas.alice.eface.base.TagChecker;
import com.talroria.idas.alice.eface.tag.EfaceTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试用的校验器、处理器和拦截器：校验器拒绝括号中的值并记下根对象，处理器和拦截器记录收到的报文和异常.
 */
public class EfaceTestHooks implements TagChecker, ExtraInfoSetter, EfaceProcessor, Interceptor {
	/**
	 * Static and shared by every instance and test, so a test clears it before asserting on its
	 * size or content.
	 */
	public static final List<Object> CALLS = new ArrayList<>();
	/**
	 * Holds the root object from the most recent check call; XmlWriterEngineTest compares it with
	 * the data map it passed in.
	 */
	public static Object lastRoot;

	private String[] extraInfo;

	@Override
	public void setExtraInfo(String[] extraInfo) {
		this.extraInfo = extraInfo;
	}

	@Override
	public Object check(Object root, Object value, Direction direction) {
		lastRoot = root;
		// With validator "...EfaceTestHooks(bad)", extraInfo[0] is bad: the value bad throws, and
		// any other value is returned unchanged.
		if (extraInfo[0].equals(value)) {
			throw new EfaceException("rejected " + value);
		}
		return value;
	}

	@Override
	public void process(EfaceEngine engine, Object data, EfaceTag rootTag, String xml, Direction direction) {
		CALLS.add(xml);
	}

	@Override
	public boolean intercept(Object bean, EfaceTag tag, Direction direction, RuntimeException exception) {
		CALLS.add(exception);
		// Returning true leaves the engine to go on; in XmlReaderEngineTest the message still
		// yields a map after the recorded exception.
		return true;
	}

	@Override
	public Target getTarget() {
		return Target.T_EXCEPTION;
	}
}
