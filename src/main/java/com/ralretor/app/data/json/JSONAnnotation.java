/*
 * Field annotation kept at runtime so reflection can read it; subType falls back to Object.class
 * when it is not given.
 */
package com.ralretor.app.data.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSONUtils.parseJson用：字段对应的JSON键名、按什么类型读取，List字段的元素类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONAnnotation {
    String name();

    Class<?> type();

    Class<?> subType() default Object.class;
}
