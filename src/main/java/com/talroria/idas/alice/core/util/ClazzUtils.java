/*
 * Static reflection and classpath helpers for resolving classes by name, testing type relations,
 * creating instances, finding methods and fields and scanning for classes that match a predicate.
 * getClass and classExists use Class.forName with ClazzUtils' own loader, while loadClass and the
 * helpers built on it use the thread context loader. Failures mostly surface as RuntimeException
 * or UamException; invokeQuietly instead returns null for some.
 */
package com.talroria.idas.alice.core.util;

import com.talroria.idas.alice.core.exception.UamException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;

public abstract class ClazzUtils {


	/**
	 * Returns false for empty names and unknown classes; forName also initializes the class, and
	 * errors raised while doing so propagate.
	 */
	public static boolean classExists(String classname) {
		if (StringUtils.isEmpty(classname)) {
			return false;
		}
		try {
			Class.forName(classname);
		} catch (ClassNotFoundException cnfe) {
			return false;
		} catch (IllegalArgumentException iae) {
			return false;
		}
		return true;
	}

	/**
	 * Matches clss itself by name, then walks only the superclass chain. Otherwise exts goes
	 * through getClass, so an unknown name throws instead of returning false.
	 */
	public static boolean classExtends(Class<?> clss, String exts) {
		if (clss == null) {
			return false;
		}
		// 自己判断自己
		if (clss.getName().equals(exts)) {
			return true;
		}
		// 判断其父类 要封闭到该类
		Class<?> sprcls = clss.getSuperclass();
		Class<?> excls = ClazzUtils.getClass(exts);
		while (sprcls != null) {
			if (sprcls.equals(excls)) {
				return true;
			}
			sprcls = sprcls.getSuperclass();
		}
		return false;
	}

	/**
	 * Checks interfaces declared directly on clss and on each superclass; interfaces extended by
	 * those interfaces are not searched. A null clss gives false.
	 */
	public static boolean classImplements(Class<?> clss, Class<?> excls) {
		Class<?> sprcls = clss;
		// 判断接口 其接口也可能实现接口,所以要向上继续
		while (sprcls != null) {
			Class<?>[] interfaces = sprcls.getInterfaces();
			for (Class<?> interface1 : interfaces) {
				if (interface1.equals(excls)) {
					return true;
				}
			}
			sprcls = sprcls.getSuperclass();
		}
		return false;
	}

	public static boolean classImplements(Class<?> clss, String exts) {
		Class<?> excls = ClazzUtils.getClass(exts);
		return classImplements(clss, excls);
	}

	public static boolean classInstanceOf(Class<?> clss, String inst) {
		// 判断所求的是接口实现了
		if (ClazzUtils.classImplements(clss, inst)) {
			return true;
		}
		// 判断所求的是父类了
		if (ClazzUtils.classExtends(clss, inst)) {
			return true;
		}
		return false;
	}

	/**
	 * Needs an accessible no-argument constructor; access and instantiation failures become
	 * RuntimeException.
	 */
	public static Object createObject(Class<?> clss) {
		try {
			return clss.newInstance();
		} catch (IllegalAccessException iae) {
			throw new RuntimeException(iae);
		} catch (InstantiationException ie) {
			throw new RuntimeException(ie);
		}
	}

	public static Object createObject(String classname) {
		Class<?> tmpClass = null;
		tmpClass = getClass(classname);
		return createObject(tmpClass);
	}

	/**
	 * Unlike loadClass, forName also initializes the class; a missing class becomes
	 * RuntimeException.
	 */
	public static Class getClass(String classname) {
		Class tmpClass = null;
		try {
			tmpClass = Class.forName(classname);
		} catch (ClassNotFoundException cnfe) {
			throw new RuntimeException(cnfe);
		} catch (IllegalArgumentException iae) {
			throw new RuntimeException(iae);
		}
		return tmpClass;
	}

	/**
	 * 从指定的包中扫描出符合出入条件的class
	 * @param classPathPattern
	 * @param predicate
	 * @return
	 */
	public static Class<?>[] getClasses(String classPathPattern , Predicate predicate) {
		PathMatchingResourcePatternResolver resolver = null;
		resolver = new PathMatchingResourcePatternResolver();
		MetadataReaderFactory metaFactory = null;
		// 配置了CacheFactory 可以提升效率
		metaFactory = new CachingMetadataReaderFactory(resolver);
		try {
			Resource[] resources = resolver.getResources("classpath*:" + classPathPattern);
			ArrayList<Class<?>>  clazzArr = new ArrayList<Class<?>>();
			for (Resource res : resources) {
				// The name comes from bytecode metadata; the class is then loaded so the predicate
				// gets a Class, and one that cannot load aborts the whole scan with UamException.
				MetadataReader metadataReader = metaFactory.getMetadataReader(res);
				String className = metadataReader.getClassMetadata().getClassName();
				Class<?> clazz =ClazzUtils.loadClass(className);
				if(predicate.evaluate(clazz)){
					clazzArr.add(clazz);
				}

			}
			return clazzArr.toArray(new Class[0]);
		} catch (IOException e) {
			throw new UamException(e);
		}
	}

	public static ClassLoader getClassLoader() {
		return Thread.currentThread().getContextClassLoader();
	}

	/**
	 * Only fields declared on cls itself are found; inherited or missing ones throw UamException.
	 */
	public static Field getDeclaredField(Class<?> cls, String fieldName) {
		try {
			return cls.getDeclaredField(fieldName);
		} catch (Exception e) {
			throw new UamException(e);
		}
	}

	/**
	 * getResource returns null for a missing resource, so the resource must exist.
	 */
	public static String getExternalForm(String classPath) {
		return getClassLoader().getResource(classPath).toExternalForm();
	}

	public static <T> Class<T> getGenericArgsType(Class<?> cls) {
		return ClazzUtils.getGenericArgumentsType(cls, 0);
	}

	/**
	 * For Foo extends Base<String, Integer>, pos 1 gives Integer. A superclass without type
	 * arguments, or an argument that is itself parameterized, fails with ClassCastException.
	 */
	public static <T> Class<T> getGenericArgumentsType(Class<?> cls, int pos) {
		// 把参数转型为 paramerterizedType
		return (Class<T>) ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[pos];
	}

	/**
	 * Returns null rather than throwing when no accessible method matches; getExactMethod relies
	 * on that.
	 */
	public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
		return MethodUtils.getAccessibleMethod(cls, name, parameterTypes);
	}

	public static Method getMethod(String className, String name, Class<?>... parameterTypes) {
		return ClazzUtils.getMethod(ClazzUtils.loadClass(className), name, parameterTypes);
	}

	public static URL getResource(String resource) {
		return getClassLoader().getResource(resource);
	}

	/**
	 * Keeps non-interface classes assignable to superClass, so abstract classes and superClass
	 * itself are included.
	 */
	public static <T> Class<? extends T>[] getSubClasses(String classPathPattern, final Class<T> superClass) {
		return (Class<? extends T>[]) getClasses(classPathPattern, new Predicate(){
			@Override
			public boolean evaluate(Object obj) {
				Class<?> clazz=(Class<?>)obj;;
				return !clazz.isInterface()&&superClass.isAssignableFrom(clazz);
			}
		});
	}

	/**
	 * 执行无参方法
	 * @param target
	 * @param m
	 * @return
	 */
	public static Object invokeQuietly(Object target, Method m) {
		// Only a RuntimeException from the method reaches the caller; bad arguments, access
		// failures and checked exceptions or errors from the method all yield null.
		try {
			return m.invoke(target);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// 如果invoke的结果有exception 传递给调用者
			if (e.getTargetException() instanceof RuntimeException) {
				throw (RuntimeException) e.getTargetException();
			}
		}
		return null;
	}

	/**
	 * 根据类名加载类
	 * @param className
	 * @return
	 */
	public static <T> Class<T> loadClass(String className) {
		try {
			// Uses the thread context loader and does not initialize the class.
			return (Class<T>) getClassLoader().loadClass(className);
		} catch (ClassNotFoundException e) {
			throw new UamException(e);
		}
	}

	/**
	 * 根据类相对Path加载类的资源
	 * @param path
	 * @return
	 */
	public static InputStream loadResource(String path) {
		try {
			return new ClassPathResource(path).getInputStream();
		} catch (IOException e) {
			throw new UamException(e);
		}
	}

	public static <T> T newInstance(Class<T> clz) {
		try {
			return clz.newInstance();
		} catch (InstantiationException e) {
			throw new UamException(e);
		} catch (IllegalAccessException e) {
			throw new UamException(e);
		}
	}

	/**
	 * 加载带构造函数的对象
	 * 
	 * @param <T>
	 * @param impl
	 * @param paramClasses
	 * @param params
	 * @return
	 */
	public static <T> T newInstance(Class<T> impl, Class<?>[] paramClasses, Object[] params) {
		try {
			// Matches only public constructors whose parameter types equal paramClasses exactly.
			Constructor<T> constructor = impl.getConstructor(paramClasses);
			return constructor.newInstance(params);
		} catch (InstantiationException e) {
			throw new UamException(e);
		} catch (IllegalAccessException e) {
			throw new UamException(e);
		} catch (IllegalArgumentException e) {
			throw new UamException(e);
		} catch (InvocationTargetException e) {
			throw new UamException(e);
		} catch (NoSuchMethodException e) {
			throw new UamException(e);
		}
	}

	public static <T> T newInstance(Class<T> impl, Object... params) {

		// Types come from the arguments' runtime classes: newInstance(Foo.class, "a", 1) seeks
		// Foo(String, Integer), not Foo(String, int). Null arguments cannot be passed.
		List<Class<?>> lstClass = new ArrayList<Class<?>>(params.length + 1);
		for (Object obj : params) {
			lstClass.add(obj.getClass());

		}
		Class<?>[] paramClasses = lstClass.toArray(new Class[0]);
		return newInstance(impl, paramClasses, params);
	}

	public static Object newInstance(String className) {
		try {
			Class<Object> loadClass = ClazzUtils.loadClass(className);
			return loadClass.newInstance();
		} catch (InstantiationException e) {
			throw new UamException(e);
		} catch (IllegalAccessException e) {
			throw new UamException(e);
		}

	}

	/**
	 * 获取指定的方法，不能识别参数类型模糊的多个函数
	 * @param clazz
	 * @param methodName
	 * @param types
	 * @return
	 */
	public static Method getExactMethod(Class clazz,String methodName,Class[] types){

		// Falls back to the first public method with the same name and parameter count, ignoring
		// types, so between overloads m(String) and m(Integer) the pick follows getMethods order.
		Method method = ClazzUtils.getMethod(clazz, methodName, types);
		if(method!=null){
			return method;
		}else{
			Method[] methods =clazz.getMethods();
			for (Method m: methods){
				if(Modifier.isPublic(m.getModifiers())&&m.getName().equals(methodName)&&m.getParameterTypes().length==types.length){
					return m;
				}
			}
		}

		// Here the first string is the message code and the second the message.
		throw new UamException("Not Find ",clazz.getCanonicalName()+" 's method "+methodName );
	}
}
