/*
 * Reads a named field, searching from the target's class up through its superclasses, so private
 * and inherited fields are found and the nearest declaration wins.
 */
package com.talroria.idas.alice.core.util;

import com.talroria.idas.alice.core.exception.UamException;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public abstract class Reflections {

    /**
     * 读取对象的字段值（含父类及私有字段），字段不存在时返回null
     */
    public static Object getFieldValue(Object target, String fieldName) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // 继续在父类中查找
            } catch (IllegalAccessException e) {
                throw new UamException(e);
            }
        }
        // Reached when no class in the chain declares the field, so callers cannot tell this from
        // a field whose value is null.
        return null;
    }
}
