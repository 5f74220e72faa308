package com.talroria.idas.alice.security.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注需要安全组件处理的action
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SecurityAction {

	/**
	 * 上一步骤的action类名
	 */
	String from() default "";

	/**
	 * 敏感信息存活分钟数，0为一小时
	 */
	int minituesToLive() default 0;

}
