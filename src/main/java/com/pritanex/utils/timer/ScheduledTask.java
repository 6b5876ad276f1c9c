/*
 * Mutable state for one repeating task: its interval, limit, and progress counters are public
 * fields that its timer reads and advances. cancel marks the task stopped and drops the Handler
 * reference.
 */
package com.pritanex.utils.timer;

import android.os.Handler;

/**
 * MessageTimer的一个计时任务：每interval个节拍（100毫秒）通知handler一次，
 * limit不为0时触发超过limit次后结束
 */
public class ScheduledTask {
    /** 触发间隔（节拍数） */
    public int interval = 0;
    /** 最多触发次数，0为不限 */
    public int limit = 0;
    /** 距上次触发已过的节拍数 */
    public int elapsed = 0;
    /** 已触发次数 */
    public int fireCount = 0;
    public Handler handler = null;
    public boolean running = false;

    /**
     * 停止任务：不再计时，也不再通知handler
     */
    public void cancel() {
        running = false;
        // Dropping the reference lets the Handler, and whatever it refers to, be garbage-collected
        // once the task no longer needs it.
        handler = null;
    }
}
