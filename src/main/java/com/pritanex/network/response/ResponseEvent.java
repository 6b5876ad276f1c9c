/*
 * Holds the bus subscriber, the result event and an optional mark for one file download. create
 * fills only the first two, so packageMark stays null until the caller sets it.
 */
package com.pritanex.network.response;

import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;

/**
 * 文件下载的回应配置：FileDownloader注册subscriber，下载完成后发出resultEvent。
 */
public class ResponseEvent {

    /** 接收结果事件的监听者 */
    public BaseEventProvider subscriber = null;

    /** 下载完成后发出的事件 */
    public CLBaseEvent resultEvent = null;

    /** 随事件发出的标记 */
    public String packageMark = null;

    /**
     * Both arguments are stored as given, and null is accepted.
     */
    public static ResponseEvent create(BaseEventProvider subscriber, CLBaseEvent resultEvent) {
        ResponseEvent responseEvent = new ResponseEvent();
        responseEvent.subscriber = subscriber;
        responseEvent.resultEvent = resultEvent;
        return responseEvent;
    }
}
