/*
 * Abstract subtype of BaseMainPageDataBo that adds no members beyond its own serialVersionUID.
 */
package com.ralretor.app.baba.bo;

public abstract class BaseCommentReplyBo extends BaseMainPageDataBo {

	private static final long serialVersionUID = -8940764566442692222L;

}
