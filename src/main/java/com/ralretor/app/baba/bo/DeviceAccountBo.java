/*
 * One account linked to a device: a login type code, the account and a user name. Both parse
 * methods leave fields unchanged, so values come from the constructors or, in DeviceAccountListBo,
 * from fastjson binding.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class DeviceAccountBo extends Entity {
    private static final long serialVersionUID = 1L;

    public static final int SELF_TYPE = 1; // 自注册

    public static final int PHONE_TYPE = 3;

    public static final int WEIXIN_TYPE = 5;

    public static final int QQ_TYPE = 6;

    public int type;
    public String account;
    public String userName;

    public DeviceAccountBo() {
        super();
    }

    /**
     * account stays null with this constructor.
     */
    public DeviceAccountBo(int type, String userName) {
        super();
        this.type = type;
        this.userName = userName;
    }

    public DeviceAccountBo(int type, String account, String userName) {
        super();
        this.type = type;
        this.account = account;
        this.userName = userName;
    }

    @Override
    public void parse(JSONObject json) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
