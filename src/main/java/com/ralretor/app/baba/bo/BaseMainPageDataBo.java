/*
 * Abstract base whose dataType field tags each main page item with one of the eight codes, 1
 * through 8, declared here.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.bo.Entity;

/**首页类型抽象类*/
public abstract class BaseMainPageDataBo extends Entity {

	private static final long serialVersionUID = -8940764566442692221L;
	
	public static final int OPERATE_ACTIVITY_TYPE = 1;
	public static final int COUPON_TYPE = 2;
	public static final int RED_PACKAGE_TYPE = 3;
	public static final int INDEX_BAR_ACTIVITY_TYPE = 4;
	public static final int VIEW_ALL_ACTIVITY_TYPE = 5;
	public static final int BAR_SERVICE_TYPE = 6;
	public static final int BAR_COMMENT_TITLE_TYPE = 7;
	public static final int BAR_COMMENT_INFO_TYPE = 8;

	/**
	 * Never set in this class; it defaults to 0, which matches none of the codes until assigned.
	 */
	public int dataType;
	

}
