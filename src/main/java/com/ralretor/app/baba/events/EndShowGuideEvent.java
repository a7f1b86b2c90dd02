package com.ralretor.app.baba.events;

/**
 * 结束显示引导页事件
 * 
 */
public class EndShowGuideEvent {

}
