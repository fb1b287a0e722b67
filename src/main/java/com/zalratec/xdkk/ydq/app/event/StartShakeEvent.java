package com.zalratec.xdkk.ydq.app.event;

/**
 * 没有传递参数的，只是一个发生时间的依据
 * 此标识符用于震动事件
 */
public class StartShakeEvent {

}
