/*
 * Comment message created for codes 2 and 1010; it uses only the base parsing.
 */
package com.ralretor.app.baba.bo;

import org.json.JSONObject;

public class MessageFromCommentBo extends MessageBaseBo{
	private static final long serialVersionUID = 1L;

	@Override
    public void parse(JSONObject data) {
        super.parse(data);
    }
}
