package com.talroria.idas.alice.eface.util;

import org.apache.commons.beanutils.PropertyUtils;

public abstract class BeansUtils {

	/**
	 * 设置对象的属性，属性不存在、不可写或类型不符时不做修改。
	 * 
	 * @param bean
	 *            对象
	 * @param name
	 *            属性名
	 * @param value
	 *            属性值
	 */
	public static void setPropertyQuietly(Object bean, String name, Object value) {
		try {
			PropertyUtils.setProperty(bean, name, value);
		} catch (Exception e) {
			// 忽略
		}
	}
}
