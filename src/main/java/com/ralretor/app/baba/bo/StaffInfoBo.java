package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * Both parse methods are empty, so album stays null until assigned.
 */
public class StaffInfoBo extends Entity {
	private static final long serialVersionUID = 1L;

	public String name;// "name": "员工11", // 姓名
	/**
	 * Only 1 and 2 are listed, so the default 0 matches neither.
	 */
	public int gender;// "gender": 1, // 性别 1：男 2：女
	public String avatar;// 头像
	public String nickname;// "nickname": "米奇", // 昵称
	public List<CommentImgBo> album;// "album": //员工相册
	public String sign;// "sign": "超级员工", // 头衔
	public int grade;// "grade": 3 // 员工等级
	public String staffId;// 后台修改模块取此id做标示

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
