/*
 * Keeps chat session data in two stores. The last connect options and user go to
 * RalretorSharedPreferences as JSON strings. The highest seen system and broadcast message ids go
 * to KeyValueBus as decimal strings. Each id kind has a per-user key (the prefix plus the user id)
 * and a bare-prefix key with no user suffix, and reads take the larger of the two.
 */
package com.ralretor.app.jschat;

import android.content.Context;

import com.ralretor.app.baba.bus.KeyValueBus;
import com.ralretor.app.baba.bus.KeyValueBus.KeyValueItem;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.utils.NumberUtils;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONException;

public class JsChatUtils {
	
	/**
	 * Returns null when the stored string is blank or fails to parse as JSON; the JSONException is
	 * only printed.
	 */
	public static JsChatConnectOptions getConnectOptions(Context context){
		JsChatConnectOptions options = null;
		String json = (String) RalretorSharedPreferences.getValue(context, "key_last_options","");
		if(!StringUtils.isBlank(json)){
			try {
				options =  JsChatConnectOptions.json2Object(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return options;
	}
	
	public static void setConnectOptions(Context context , JsChatConnectOptions connectOptions){
		RalretorSharedPreferences.setValue(context,"key_last_options",JsChatConnectOptions.objet2Json(connectOptions));
	}
	
	public static JsChatConnectUser getConnectUser(Context context){
		JsChatConnectUser user = null;
		String json = (String) RalretorSharedPreferences.getValue(context, "key_last_user","");
		if(!StringUtils.isBlank(json)){
			try {
				user =  JsChatConnectUser.json2Object(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return user;
	}
	
	public static void setConnectUser(Context context , JsChatConnectUser chatUser){
		RalretorSharedPreferences.setValue(context,"key_last_user",JsChatConnectUser.objet2Json(chatUser));
	}
	
	/**
	 * Writes an empty string instead of deleting the key, so getConnectUser then sees a blank
	 * value and returns null; the chatUser argument is not used.
	 */
	public static void removeConnectUser(Context context , JsChatConnectUser chatUser){
		RalretorSharedPreferences.setValue(context,"key_last_user","");
	}
	
	
	/**
	 * Example: the per-user key holds "12" and the bare-prefix key holds "15", so 15 is returned;
	 * absent keys read as "0". Unlike the broadcast variant, nothing is written back.
	 */
	public static int getMaxSystemMsgId(Context context,long userId){
		String sMaxMsgId_user = KeyValueBus.getValue(context, "key_max_system_msgid_"+userId, "0");
		int maxMsgId_user = NumberUtils.string2int(sMaxMsgId_user,0);
		String sMaxMsgId_imei = KeyValueBus.getValue(context, "key_max_system_msgid_", "0");
		int maxMsgId_imei = NumberUtils.string2int(sMaxMsgId_imei,0);
		int maxId = Math.max(maxMsgId_user, maxMsgId_imei);
		return maxId;
	}
	
	public static int getMaxBroadcastMsgId(Context context,long userId){
		String sMaxMsgId_user = KeyValueBus.getValue(context, "key_max_broadcast_msgid_"+userId, "0");
		int maxMsgId_user = NumberUtils.string2int(sMaxMsgId_user,0);
		String sMaxMsgId_imei = KeyValueBus.getValue(context, "key_max_broadcast_msgid_", "0");
		int maxMsgId_imei = NumberUtils.string2int(sMaxMsgId_imei,0);
		int maxId = Math.max(maxMsgId_user, maxMsgId_imei);
		// Writing the maximum back sets both keys to the same value, the per-user one only when
		// userId is positive, so a read also brings them into line.
		setMaxBroadcastMsgId(context,userId,maxId);
		return maxId;
	}
	
	public static void setMaxSystemMsgId(Context context,long userId,int id){
		if(userId > 0){
			KeyValueItem userItem = new KeyValueItem("key_max_system_msgid_"+userId,String.valueOf(id));
			KeyValueBus.setItem(context, userItem);
		}
	}
	
	public static void setMaxBroadcastMsgId(Context context,long userId,int id){
		if(userId > 0){
			KeyValueItem userItem = new KeyValueItem("key_max_broadcast_msgid_"+userId,String.valueOf(id));
			KeyValueBus.setItem(context, userItem);
		}
		
		// Runs for every userId, including zero or negative ones, so the bare-prefix key always
		// holds the last id set here.
		KeyValueItem imeiItem = new KeyValueItem("key_max_broadcast_msgid_",String.valueOf(id));
		KeyValueBus.setItem(context, imeiItem);
	}
}
