/*
 * Thin array helpers over commons-lang ArrayUtils; contains takes the value first, reversing
 * ArrayUtils' argument order.
 */
package com.talroria.idas.alice.core.lang;

import org.apache.commons.lang.ArrayUtils;

/**
 * 数组工具
 */
public abstract class Arrs {

    public static boolean isEmpty(Object[] array) {
        return ArrayUtils.isEmpty(array);
    }

    public static boolean contains(Object value, Object[] array) {
        return ArrayUtils.contains(array, value);
    }
}
