/*
 * A MessageBaseBo subtype whose JSON parsing is left entirely to the base class.
 */
package com.ralretor.app.baba.bo;

import org.json.JSONObject;

/**
 * 认证失效
 */
public class MessageAuthExpiredBo extends MessageBaseBo {

	private static final long serialVersionUID = 1L;

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
	}

}
