/*
 * Starts JsChatService whenever a broadcast arrives and AndroidUtils.isWorked returns false for
 * the service's class name; the intent's action is only logged, so every action delivered to this
 * receiver gets the same handling.
 */
package com.ralretor.app.jschat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralretor.app.utils.AndroidUtils;

public class JsChatBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(JsChatConstants.JSCHAT_TAG, "JsChatBroadcastReceiver__" + intent.getAction());
        boolean isWeak = AndroidUtils.isWorked(context,JsChatService.className);
        Log.d(JsChatConstants.JSCHAT_TAG, "isWeak__" + isWeak);
        if(!isWeak){
        	 Intent tmpIntent = new Intent(context,JsChatService.class);
             context.startService(tmpIntent);
        }
	}
}
