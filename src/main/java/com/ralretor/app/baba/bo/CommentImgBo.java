/*
 * Entity with no fields of its own beyond the serial version id.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.bo.Entity;

/**
 * 评论或员工相册的图片
 */
public class CommentImgBo extends Entity {

	private static final long serialVersionUID = 1L;
}
