/*
 * Scan-code message for push codes 1000 to 1002; without a remap case its type keeps the raw code.
 */
package com.ralretor.app.baba.bo;

import org.json.JSONObject;

public class MessageFromScanCodeBo extends MessageBaseBo {

    private static final long serialVersionUID = 1L;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
    }
}
