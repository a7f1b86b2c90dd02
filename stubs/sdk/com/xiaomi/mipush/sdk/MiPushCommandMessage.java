// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): the result of a push command such as "register".
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {

    private String command;
    private List<String> commandArguments;
    private long resultCode;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    /** 0 when the command succeeded. */
    public long getResultCode() {
        return resultCode;
    }
}
