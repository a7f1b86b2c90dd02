/*
 * Implemented by JsChatService to handle a user's logout.
 */
package com.ralretor.app.jschat;

public interface JsChatIface {
    public void onUserLogout(JsChatConnectUser user);
}
