/*
 * Field annotation kept at runtime and read by AnnotateUtil.initBindView, which assigns the found
 * view and sets a listener only when click is true.
 */
package com.ralretor.app.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定控件：id为控件id；click为true时设置点击事件，
 * clickEvent为目标对象上的方法名（参数为View），为空时由目标对象的onClick处理
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	int id();

	boolean click() default false;

	String clickEvent() default "";
}
