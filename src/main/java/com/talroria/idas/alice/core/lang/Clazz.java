/*
 * Extends ClazzUtils and adapts a Guava Predicate to the commons-collections Predicate taken by
 * the getClasses overload it calls, so scanned classes can be filtered with either kind.
 */
package com.talroria.idas.alice.core.lang;

import com.talroria.idas.alice.core.util.ClazzUtils;

import com.google.common.base.Predicate;

/**
 * 类工具，沿用ClazzUtils
 */
public abstract class Clazz extends ClazzUtils {

    public static <T> Class<T> forClass(String className) {
        return loadClass(className);
    }

    /**
     * 从指定的包中扫描出符合条件的class
     */
    public static Class<?>[] getClasses(String classPathPattern, final Predicate<Class> predicate) {
        return getClasses(classPathPattern, new org.apache.commons.collections.Predicate() {
            @Override
            public boolean evaluate(Object obj) {
                return predicate.apply((Class) obj);
            }
        });
    }
}
