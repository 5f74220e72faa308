/*
 * Marks a class for the dynamic filter chain's classpath scan; a higher sort value places the
 * filter earlier in the chain.
 */
package com.talroria.idas.alice.web.filter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 动态filter <br/>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DynamicFilter {
    int sort() default 0;
}
