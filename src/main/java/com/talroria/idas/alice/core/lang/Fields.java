/*
 * Reads and writes a given reflective Field on a target, making it accessible first so private
 * fields work, and rethrows IllegalAccessException as UamException. For a static field the target
 * is ignored by Field.get and Field.set.
 */
package com.talroria.idas.alice.core.lang;

import com.talroria.idas.alice.core.exception.UamException;

import java.lang.reflect.Field;

/**
 * 字段读写工具，可访问私有字段
 */
public abstract class Fields {

    public static Object getFieldValue(Object target, Field field) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new UamException(e);
        }
    }

    public static void setFieldValue(Object target, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new UamException(e);
        }
    }
}
