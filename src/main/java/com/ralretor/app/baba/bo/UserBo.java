/*
 * Restores a logged-in user from a cached database row. The user_info blob is uncompressed and
 * parsed as JSON into a temporary UserBo, and a subset of its fields is copied over. Then the
 * user_id, user_pwd and user_name columns are read directly. The column values are applied after
 * the JSON copy, so they override any id or mobile stored in the blob.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.ralretor.app.bo.RalretorUserBo;
import com.ralretor.app.utils.CompressEncrypt;
import com.ralretor.app.utils.DESUtils;
import com.ralretor.app.utils.StringUtils;

public class UserBo extends RalretorUserBo{

	private static final long serialVersionUID = 1L;


	
	public String mobile;
	public Long appUserId;
	public Long userId0013;
	public String avatar;
	public String nickname;
	public int sex;
	public String email;
	public String session;
	public int bind;
	public String ticket;
	public String title;
	public int bindType;
	public String bindName;
	public int isUnBind;
	public int bindType2;
	public String otherNickName;
	
	public Integer hasPrize;
	public String prizeContent;
	public String prizeUnit;
	public int unreadBayibaNum;
	public int isAuthInfo;
	public int authType;
	public String content;
	public int loginType;
	public int hasAppeal;
	
	public String idcard;
	public String realname;
	
	public int isAuth;//是否实名认证
	public int isAbPastDue;//是否链接过期
	/**
	 * 解析缓存的用户登录数据
	 */
	@Override
	public void parse(Cursor cursor) {
		byte[] bContent = cursor.getBlob(cursor.getColumnIndex("user_info"));
		String content = CompressEncrypt.uncompress(bContent);
		
		// When parsing yields null, the copy is skipped and only the column-backed values below
		// are set. Fields such as title, bindType or hasPrize are not copied in either case.
		UserBo mUserBo = JSON.parseObject(content, UserBo.class);
		if(mUserBo!=null){
			mobile = mUserBo.mobile;
			appUserId = mUserBo.appUserId;
			userId0013 = mUserBo.userId0013;
			avatar = mUserBo.avatar;
			nickname = mUserBo.nickname;
			sex = mUserBo.sex;
			email = mUserBo.email;
			session = mUserBo.session;
			bind = mUserBo.bind;
			hasAppeal = mUserBo.hasAppeal;
			idcard = mUserBo.idcard;
			realname = mUserBo.realname;
			ticket = mUserBo.ticket;
		}
		appUserId = cursor.getLong(cursor.getColumnIndex("user_id"));
		
		String midPassword = 	cursor.getString(cursor.getColumnIndex("user_pwd"));
		if(StringUtils.isNotBlank(midPassword)){
			try{
				// password is inherited from RalretorUserBo. If decryption throws, the stack trace
				// is printed and password keeps its previous value.
				password = DESUtils.decryptDES(midPassword, "YOUR_IV!".getBytes(), "YOUR_KEY");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		mobile = cursor.getString(cursor.getColumnIndex("user_name"));
	}


}
