/*
 * Carries a UserBo and two boolean flags, isRegister and isShowBindDialog, all passed together
 * through its one constructor.
 */
package com.ralretor.app.baba.events;

import com.ralretor.app.baba.bo.UserBo;

/**
 * 用户数据变更
 * 
 * 
 */
public class UserChangeEvent {

    public UserBo userBo;

    public boolean isRegister;

    public boolean isShowBindDialog;

    public UserChangeEvent(UserBo userBo, boolean isRegister, boolean isShowBindDialog) {
        this.userBo = userBo;
        this.isRegister = isRegister;
        this.isShowBindDialog = isShowBindDialog;
    }
}
