/*
 * Base for chained tag checkers: check(root, value, direction) first runs the wrapped checker, if
 * there is one, then passes its result to the single-argument check. Subclasses override that
 * method, and by default it returns the value unchanged.
 */
package com.talroria.idas.alice.eface.checker;

import com.talroria.idas.alice.eface.base.Direction;
import com.talroria.idas.alice.eface.base.TagChecker;
import com.talroria.idas.alice.eface.tag.EfaceTag;

/**
 * 检查器装饰：先执行被包装的检查器，再执行本检查器.
 *
 */
public abstract class CheckerDecorator implements TagChecker {
	/**
	 * 所属的Tag.
	 */
	protected EfaceTag tag;

	/**
	 * 被包装的检查器，可为null.
	 */
	protected TagChecker tagChecker;

	/**
	 * 模板中的属性值.
	 */
	protected String tagProperty;

	public void setTag(EfaceTag tag) {
		this.tag = tag;
	}

	public void setTagChecker(TagChecker tagChecker) {
		this.tagChecker = tagChecker;
	}

	/**
	 * 设置模板中的属性值，子类在此解析属性.
	 * @param tagProperty 属性值
	 */
	public void setTagProperty(String tagProperty) {
		this.tagProperty = tagProperty;
	}

	@Override
	public Object check(Object root, Object value, Direction direction) {
		if (tagChecker != null) {
			// Because the inner checker runs first, the outermost decorator sees a value already
			// transformed by every checker it wraps.
			value = tagChecker.check(root, value, direction);
		}
		return check(value);
	}

	/**
	 * 检查值.
	 * @param value 值
	 * @return 检查后使用的值
	 */
	public Object check(Object value) {
		return value;
	}
}
