/*
 * Uses reflection to wire views and click handlers into an object. Both lookups walk from the
 * object's own class up to, but not including, Object, so annotations on base classes count and
 * the most derived class is checked first.
 */
package com.ralretor.app.ioc;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.view.View;

import com.ralretor.app.log.Logger;

/**
 * 注解注入：按@BindView把root中的控件赋给target的字段（含父类字段）并设置点击事件
 */
public class AnnotateUtil {

	/**
	 * 读取target类上@BindLayout的布局id，没有时返回0
	 */
	public static int getBindLayoutResId(Object target) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			BindLayout bindLayout = c.getAnnotation(BindLayout.class);
			if (bindLayout != null) {
				// The nearest annotated class wins, so a subclass layout overrides one on a base
				// class.
				return bindLayout.layout();
			}
		}
		return 0;
	}

	public static void initBindView(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bindView = field.getAnnotation(BindView.class);
				if (bindView == null) {
					continue;
				}
				// An id missing from root yields null, which is still assigned to the field, and
				// then no listener is set.
				View view = root.findViewById(bindView.id());
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (Exception e) {
					// A field whose type cannot hold the found view, such as an ImageView field
					// bound to a TextView id, fails here.
					throw new IllegalStateException("不能绑定控件 " + c.getName() + "." + field.getName(), e);
				}
				if (bindView.click() && view != null) {
					if (bindView.clickEvent().length() > 0) {
						view.setOnClickListener(new EventListener(target, bindView.clickEvent()));
					} else {
						// With no clickEvent the target must implement View.OnClickListener, or
						// this cast throws ClassCastException.
						view.setOnClickListener((View.OnClickListener) target);
					}
				}
			}
		}
	}

	/**
	 * 点击时按名字调用target上的name(View)方法
	 */
	private static class EventListener implements View.OnClickListener {
		private final Object target;
		private final String methodName;

		EventListener(Object target, String methodName) {
			this.target = target;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			// The method is looked up again on every click, searching the subclass first, so an
			// override is found before a base version.
			Method method = findMethod(target.getClass(), methodName);
			if (method == null) {
				Logger.e("clickEvent方法不存在: " + target.getClass().getName() + "." + methodName + "(View)");
				return;
			}
			try {
				method.invoke(target, v);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				// The handler's own runtime exceptions and errors are rethrown unwrapped; checked
				// ones are wrapped.
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new IllegalStateException(cause);
			}
		}

		private static Method findMethod(Class<?> c, String name) {
			for (; c != null && c != Object.class; c = c.getSuperclass()) {
				try {
					Method method = c.getDeclaredMethod(name, View.class);
					method.setAccessible(true);
					return method;
				} catch (NoSuchMethodException e) {
					// 继续查找父类
				}
			}
			return null;
		}
	}
}
