package com.ralretor.app.baba.events;

/**
 * 请求获得 商户用户的开放状态
 *
 */
public class RequestBarStaffOpenStatusEvent {
}
