/*
 * Class annotation kept at runtime; AnnotateUtil.getBindLayoutResId reads its layout id, searching
 * up the class hierarchy.
 */
package com.ralretor.app.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类的布局：Activity/Fragment/Dialog/自定义布局的基类据此加载布局
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindLayout {
	int layout();
}
