/*
 * Holds one result object and a mark from the sender. The chat events in this document subclass it
 * without adding fields, so a subscriber tells them apart by class and casts getTarget() itself.
 */
package com.pritanex.busEvent;

/**
 * 总线事件的基类。请求或下载的结果放在target里由BusManager发出，
 * 订阅者用getTarget()取出再转换成自己的数据模型。
 */
public class CLBaseEvent {

    /** 事件携带的结果（响应模型、JSONObject、文件标识等） */
    private Object target = null;

    /** 发起方设置的标记，随事件一起发出 */
    private String packageMark = null;

    public CLBaseEvent() {
    }

    public Object getTarget() {
        return target;
    }

    /**
     * Any object, or null, is accepted; nothing checks it against the event's class, so the
     * subscriber's cast is what fails on a mismatch.
     */
    public void setTarget(Object target) {
        this.target = target;
    }

    public void setPackageMark(String packageMark) {
        this.packageMark = packageMark;
    }
}
