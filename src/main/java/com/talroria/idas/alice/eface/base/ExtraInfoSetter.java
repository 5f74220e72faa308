package com.talroria.idas.alice.eface.base;

/**
 * 接收类名后括号中的额外信息.
 *
 */
public interface ExtraInfoSetter {

	/**
	 * 设置额外信息.
	 *
	 * @param extraInfo 括号中以逗号分隔的各项，没有括号时为空数组
	 */
	public void setExtraInfo(String[] extraInfo);
}
