/*
 * Display message that adds keys "na", "ti" and "aa" to the base fields. A non-empty "na" value
 * replaces the title parsed from "ct". createMessage(String) never returns this class because it
 * swaps it for a MessageFromSysBo; createMessageByDB returns it for stored type 9.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONObject;

public class MessageFromDisplayBo extends MessageBaseBo {
    private static final long serialVersionUID = 1L;
    public String message;
    public String name;
    public String detileDescribe;
    /**
     * Raw push code (901, 902 or 999), set by createMessage(String) rather than by parse.
     */
    public int isDisplay;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        name = JSONUtils.getString(data, "na", "");
        if (StringUtils.isNotEmpty(name))
            title = name;
        message = JSONUtils.getString(data, "ti", "");
        detileDescribe = JSONUtils.getString(data, "aa", "");
    }
}
