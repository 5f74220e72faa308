/*
 * Parses a length attribute of the form "n" or "=n" into a byte count, and measures a value's
 * display text in GBK bytes. setTagProperty must run first, since length stays 0 until then.
 */
package com.talroria.idas.alice.eface.checker.length;

import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.eface.base.EfaceException;
import com.talroria.idas.alice.eface.checker.CheckerDecorator;
import com.talroria.idas.alice.eface.tag.TagTypeUtils;

import java.nio.charset.Charset;

/**
 * 长度检查器基类，属性值为"n"或"=n"，长度按GBK字节计算.
 *
 */
public abstract class BaseLengthChecker extends CheckerDecorator {
	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * 字节长度.
	 */
	protected int length;

	@Override
	public void setTagProperty(String tagProperty) {
		super.setTagProperty(tagProperty);
		try {
			// The leading "=" is removed before trimming, so "= 12" gives 12. Text that is not a
			// number becomes an EfaceException naming the tag.
			this.length = Integer.parseInt(Strings.removeStart(tagProperty, "=").trim());
		} catch (NumberFormatException e) {
			throw new EfaceException(tag.getTagName() + "的length属性" + tagProperty + "不是有效长度", e);
		}
	}

	/**
	 * 取值的文本的GBK字节长度.
	 * @param obj 值
	 * @return 字节长度
	 */
	protected int getLength(Object obj) {
		// GBK counts each Chinese character as 2 bytes and ASCII as 1, so "ab中" measures 4.
		return TagTypeUtils.getText(tag, obj).getBytes(GBK).length;
	}
}
