package com.ralretor.app.baba.events;

/**
 * 已经加载封网座位事件
 * 
 */
public class LoadedSeatMapEvent {

}
