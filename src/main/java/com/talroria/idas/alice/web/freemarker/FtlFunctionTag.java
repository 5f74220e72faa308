package com.talroria.idas.alice.web.freemarker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ftl自定义函数 <br/>
 *
 * 用此注解标识的class视为函数类 <br/>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FtlFunctionTag {
    /**
     * 函数类对应的spring bean对象名称 <br/>
     * @return spring bean对象名称
     */
    String value() default "";
}
