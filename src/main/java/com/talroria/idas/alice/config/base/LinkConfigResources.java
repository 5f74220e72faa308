package com.talroria.idas.alice.config.base;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 关联配置资源的注解
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LinkConfigResources {

    /**
     * 匹配的正则表达式。
     * @return 正则表达式
     */
    String matches() default "";

    /**
     * 后缀文件
     *
     * @return 扩展名称
     */
    String extension() default "";

}
