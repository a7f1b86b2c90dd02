/*
 * Keeps a static reference to the running Application, set in onCreate and null before then, plus
 * the logged-in user, which stays null until setCurrentUser is called.
 */
package com.ralretor.app.activity;

import android.app.Application;

import com.ralretor.app.bo.RalretorUserBo;

/**
 * 应用程序基类，保存当前登录用户
 */
public class RalretorApplication extends Application {
	protected static RalretorApplication instance;

	protected RalretorUserBo currentUser;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned after super.onCreate, so code that runs before Application.onCreate sees
		// instance as null.
		instance = this;
	}

	public RalretorUserBo getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(RalretorUserBo currentUser) {
		this.currentUser = currentUser;
	}
}
