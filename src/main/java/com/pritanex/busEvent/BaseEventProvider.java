package com.pritanex.busEvent;

/**
 * 总线监听者：由BusManager注册，提供请求结果要发出的事件。
 */
public interface BaseEventProvider {

    /** 默认事件 */
    CLBaseEvent getBaseEvent();

    /** 按请求地址或名称取事件，没有对应事件时返回null */
    CLBaseEvent getBaseEvent(String name);
}
