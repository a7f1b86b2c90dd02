/*
 * Bar message that also copies the "ci" value into its own imgUrl field, which hides the inherited
 * one; MessageListBo reads this field through a cast.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.data.json.JSONUtils;

import org.json.JSONObject;

public class MessageFromBarBo extends MessageBaseBo {
    private static final long serialVersionUID = 1L;
    public String imgUrl;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        imgUrl = JSONUtils.getString(data, "ci", "");
    }
}
