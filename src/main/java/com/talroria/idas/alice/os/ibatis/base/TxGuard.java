/*
 * Method annotation kept at runtime so it can be read by reflection; its xa flag defaults to
 * false.
 */
package com.talroria.idas.alice.os.ibatis.base;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TxGuard {
	boolean xa() default false;
}
