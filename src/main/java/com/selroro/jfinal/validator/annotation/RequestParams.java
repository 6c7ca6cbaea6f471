/*
 * Declares a runtime method annotation whose string array lists parameter rules. Each rule is
 * colon-separated into a type, a name and optional extra parts, and an interceptor reads the rules
 * through reflection.
 */
package com.selroro.jfinal.validator.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface RequestParams {
    /**
     * 参数定义，每个参数的格式：类型:参数名[:附加参数...]
     * 类型前加*表示必填，参数名可写成[下标]表示按位置取参数
     * 例如：
     * *Integer:num:0:10
     * Integer:[0]:0:120
     *
     * @return params定义
     */
    public String[] value();
}
