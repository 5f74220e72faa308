package com.talroria.idas.alice.eface.base;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***
 * 模板路径.
 * 
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface TemplatePath {
	
	/***
	 * 默认模板路径.
	 * 
	 * @return 默认模板路径
	 */
	String value();
	
	/***
	 * 模板引擎名称.
	 * 用于指定在模板引擎中的来源名称
	 * @return 名称
	 */
	String engineName() default "";
	
	/***
	 *是否为__Called__模式.
	 *@return __Called__模式
	 */
	boolean isCalled() default false;
}
