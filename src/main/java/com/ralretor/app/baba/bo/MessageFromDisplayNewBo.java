/*
 * Message entity that parses JSON exactly as MessageBaseBo does and adds no fields of its own.
 */
package com.ralretor.app.baba.bo;

import org.json.JSONObject;

public class MessageFromDisplayNewBo extends MessageBaseBo {
	private static final long serialVersionUID = 1L;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
	}
}
