/*
 * Reads and writes named properties on either a Map, by key, or a bean, by reflection, including
 * dotted paths such as "a.b.c" that are resolved one segment at a time. The plain getters return
 * only the value. The *2 variants return a Pair of the value and whether the key or getter was
 * found, so a property holding null can be told apart from a missing one. Reflection and
 * bean-access exceptions are caught and turned into null, false or a not-found pair.
 */
package com.talroria.idas.alice.eface.util;

import com.talroria.idas.alice.core.lang.Pair;
import com.talroria.idas.alice.core.lang.Strings;
import com.talroria.idas.alice.core.util.Reflections;

import java.beans.Introspector;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public abstract class PropUtils {
	/**
	 * 获得对象或Map中指定属性的当前值。
	 * 
	 * @param bean
	 *            对象
	 * @param propertyName
	 *            属性名
	 * @return 属性值
	 */
	public static Object getProperty(Object bean, String propertyName) {
		// Map keys are used unchanged; for beans the name is decapitalized and read as a field,
		// not through a getter, so "UserName" reads field "userName".
		if (bean instanceof Map) {
			return ((Map) bean).get(propertyName);
		}
		return Reflections.getFieldValue(bean,
				Introspector.decapitalize(propertyName));
	}

	/**
	 * 获得对象中指定嵌套属性的当前值。
	 * 
	 * 如果属性不可读，则返回null
	 * 
	 * @param bean
	 *            对象
	 * @param nestedPropertyName
	 *            嵌套的属性名
	 * @return 属性值
	 */
	public static Object getNestedProperty(Object bean,
			String nestedPropertyName) {
		try {
			// Checked reflection failures yield null, so a null result can mean either a null
			// value or an unreadable path.
			return PropertyUtils.getNestedProperty(bean, nestedPropertyName);
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		} catch (NoSuchMethodException e) {
		}
		return null;
	}

	/**
	 * 获得对象或Map中指定属性的当前值。
	 * 
	 * 如果属性不可读，则返回null
	 * 
	 * @param bean
	 *            对象
	 * @param propertyName
	 *            属性名
	 * @return 属性值和是否存在对应key
	 */
	public static Pair<Object, Boolean> getProperty2(Object bean,
			String propertyName) {
		if (bean instanceof Map) {
			Map m = ((Map) bean);
			// containsKey separates a key mapped to null, giving (null, true), from an absent key,
			// giving (null, false).
			Boolean existKey = m.containsKey(propertyName);
			return Pair.makePair(existKey ? m.get(propertyName) : null,
					existKey);
		}

		// Only the "get" prefix is tried, so "name" looks for getName and boolean "is" getters are
		// not found.
		String getter = "get" + Strings.capitalize(propertyName);

		// getMethods includes public getters inherited from superclasses.
		Method[] methods = bean.getClass().getMethods();
		if (methods != null) {
			try {
				// The first public method with that name is invoked with no arguments; if it needs
				// arguments or throws, the exception is caught and the result is (null, false).
				for (Method method : methods) {
					if (method.getName().equals(getter)) {
						return Pair.makePair(method.invoke(bean), true);
					}
				}
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			} catch (RuntimeException e) {
			}
		}
		return Pair.makePair(null, false);
	}

	/**
	 * 获得对象或Map中指定嵌套属性的当前值。
	 * 
	 * 如果属性不可读，则返回null
	 * 
	 * @param bean
	 *            对象
	 * @param nestedPropertyName
	 *            嵌套的属性名
	 * @return 属性值,是否存在对应key
	 */
	public static Pair<Object, Boolean> getNestedProperty2(Object bean,
			String nestedPropertyName) {
		// A null bean ends the recursion, so a null value at any intermediate segment makes the
		// whole path report (null, false).
		if (bean == null) {
			return Pair.makePair(null, false);
		}
		int dotPos = nestedPropertyName.indexOf('.');
		if (dotPos < 0) {
			return getProperty2(bean, nestedPropertyName);
		}

		String propertyName = nestedPropertyName.substring(0, dotPos);
		String nextNested = nestedPropertyName.substring(dotPos + 1);
		Pair<Object, Boolean> property = getProperty2(bean, propertyName);
		// For "a.b.c" this reads a, recurses with "b.c" on its value, then with "c"; the found
		// flags of the earlier segments are dropped and only the last one is returned.
		return getNestedProperty2(property.getFirst(), nextNested);
	}

	/**
	 * 设置对象或Map中指定嵌套属性的值。
	 * 
	 * @param bean
	 *            对象
	 * @param nestedPropertyName
	 *            嵌套的属性名
	 * @param value
	 *            属性值
	 */
	public static void setNestedProperty(Object bean,
			String nestedPropertyName, Object value) {
		int dotPos = nestedPropertyName.indexOf('.');
		if (dotPos < 0) {
			setProperty(bean, nestedPropertyName, value);
			return;
		}
		String propertyName = nestedPropertyName.substring(0, dotPos);
		String nextNested = nestedPropertyName.substring(dotPos + 1);
		// Intermediate segments are read with getProperty, meaning Map keys or fields; only the
		// last segment is written, and setProperty's result is not passed back.
		setNestedProperty(getProperty(bean, propertyName), nextNested, value);
	}

	/**
	 * 设置对象或Map中指定属性的值。
	 * 
	 * 如果属性不可写，则不做修改。
	 * 
	 * @param bean
	 *            对象
	 * @param name
	 *            属性名
	 * @param value
	 *            属性值
	 * @return 是否设置成功
	 */
	public static boolean setProperty(Object bean, String name, Object value) {
		if (bean instanceof Map) {
			((Map) bean).put(name, value);
			return true;
		}

		try {
			// The name is decapitalized before the beanutils setter lookup, so "Name" sets
			// property "name"; IllegalArgumentException, such as from a mismatched value type,
			// also gives false.
			PropertyUtils.setProperty(bean,
					Introspector.decapitalize(name), value);
			return true;
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		}
		return false;
	}

}
