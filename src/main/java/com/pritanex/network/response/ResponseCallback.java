/*
 * Factory for the response setup that a request carries: who hears the result, which model the
 * reply becomes, which event is posted and whether status is checked. Both create methods fill the
 * same object.
 */
package com.pritanex.network.response;

import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;

/**
 * 生成请求回应配置（交给RequestSender.send）。
 * 不是网络层的xUtils回调com.pritanex.network.ResponseCallback。
 */
public class ResponseCallback extends ResponseConfig {

    /**
     * @param listener      接收事件的监听者
     * @param checkStatus   是否由ErrorHandler检查状态（出错时提示，不发事件）
     * @param responseClass 回应的数据模型
     * @param event         回应到达后发出的事件
     */
    public static ResponseCallback create(BaseEventProvider listener, Boolean checkStatus,
            Class<?> responseClass, CLBaseEvent event) {
        // Sets unregisterOnResponse to true, so a listener made this way leaves the bus after its
        // reply.
        return create(listener, checkStatus, responseClass, event, Boolean.valueOf(true));
    }

    /**
     * @param unregisterOnResponse 收到回应后是否把监听者从总线移除
     */
    public static ResponseCallback create(BaseEventProvider listener, Boolean checkStatus,
            Class<?> responseClass, CLBaseEvent event, Boolean unregisterOnResponse) {
        ResponseCallback callback = new ResponseCallback();
        callback.listener = listener;
        // A null Boolean counts as false, so create(l, null, M.class, e) skips the status check
        // and still unregisters.
        callback.checkStatus = checkStatus != null && checkStatus.booleanValue();
        callback.responseClass = responseClass;
        callback.event = event;
        callback.unregisterOnResponse = unregisterOnResponse != null && unregisterOnResponse.booleanValue();
        return callback;
    }
}
