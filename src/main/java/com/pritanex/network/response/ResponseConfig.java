package com.pritanex.network.response;

import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;

/**
 * 一次请求的回应配置：RequestSender把listener注册到总线，
 * 网络回调把解析好的结果放进event发给它。
 */
public class ResponseConfig {

    /** 接收事件的监听者 */
    public BaseEventProvider listener = null;

    /** 回应到达后发出的事件 */
    public CLBaseEvent event = null;

    /** 随事件发出的标记 */
    public String packageMark = null;

    /** 回应用Gson解析成的模型类，null时解析成JSONObject */
    public Class<?> responseClass = null;

    /** 为true时先交给ErrorHandler检查状态，出错只提示不发事件 */
    public boolean checkStatus;

    /** 为true时收到回应后把listener从总线移除 */
    public boolean unregisterOnResponse;
}
