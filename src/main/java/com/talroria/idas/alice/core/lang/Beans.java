/*
 * Sets a bean property from a string using commons-beanutils type conversion, and rethrows any
 * failure as UamException with the original cause.
 */
package com.talroria.idas.alice.core.lang;

import com.talroria.idas.alice.core.exception.UamException;

import org.apache.commons.beanutils.BeanUtils;

/**
 * JavaBean工具
 */
public abstract class Beans {

    /**
     * 设置属性值，按属性类型转换字符串
     */
    public static void setProperty(Object bean, String name, String value) {
        try {
            BeanUtils.setProperty(bean, name, value);
        } catch (Exception e) {
            throw new UamException(e);
        }
    }
}
