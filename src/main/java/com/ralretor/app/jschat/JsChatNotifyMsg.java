/*
 * Serializable notice text with an action time the constructor stores multiplied by 1000, so 1700
 * becomes 1700000.
 */
package com.ralretor.app.jschat;

import java.io.Serializable;

public class JsChatNotifyMsg implements Serializable {

    private static final long serialVersionUID = -3364048357495372387L;

    public final String msg;
    public final long actionTime;

    public JsChatNotifyMsg(String msg,long actionTime) {
        this.msg = msg;
        this.actionTime = actionTime * 1000;
    }

}
