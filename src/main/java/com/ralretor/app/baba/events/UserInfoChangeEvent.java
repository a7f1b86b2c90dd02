/*
 * Carries one UserBo reference in a public field, with no flags alongside it.
 */
package com.ralretor.app.baba.events;

import com.ralretor.app.baba.bo.UserBo;

/**
 * 用户信息变更通知。不等于用户登录状态变更 例如修改手机号
 * 
 * 
 */
public class UserInfoChangeEvent {
    public UserBo userBo;

    public UserInfoChangeEvent(UserBo userBo) {
        this.userBo = userBo;
    }
}
