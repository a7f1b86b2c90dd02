package com.ralretor.app.baba.events;

/**
 * 商户员工点评成功事件
 *
 */
public class CommentBarStaffSuccessEvent {
}
