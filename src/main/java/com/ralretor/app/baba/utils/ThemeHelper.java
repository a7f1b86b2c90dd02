/*
 * Lazily created singleton that holds one top-bar background Drawable; getInstance is
 * synchronized, but the setter and getter are not.
 */
package com.ralretor.app.baba.utils;

import android.graphics.drawable.Drawable;

public class ThemeHelper {
	private Drawable mTopBarBgDrawable;
	private static ThemeHelper mHelper;
	public static synchronized  ThemeHelper getInstance(){
		if(mHelper==null){
			mHelper=new ThemeHelper();
		}
		return mHelper;
	}
	
	public void setTopBarBgDrawable(Drawable drawable){
		this.mTopBarBgDrawable=drawable;
	}
	
	/**
	 * Returns null until setTopBarBgDrawable has been called.
	 */
	public Drawable getTopBarBgDrawable(){
		return mTopBarBgDrawable;
	}
}
