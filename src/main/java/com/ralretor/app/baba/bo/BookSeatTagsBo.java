/*
 * Entity with no fields of its own beyond the serial version id.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.bo.Entity;

/**
 * 座位图标签
 */
public class BookSeatTagsBo extends Entity {

	private static final long serialVersionUID = 1L;
}
