/*
 * Drives periodic Handler messages from one shared daemon timer ticking every 100 ms. addTask
 * registers a ScheduledTask per Handler with an interval counted in ticks and a fire limit, and
 * starts the tick on first use. Each tick advances every running task; when its count reaches the
 * interval it sends message 10001, and once the limit is reached it sends 10000 and removes the
 * task. The tick thread and the synchronized add and remove methods share the concurrent task map
 * and taskCount.
 */
package com.pritanex.utils.timer;

import android.os.Handler;
import android.os.Message;

import com.pritanex.utils.GuideLog;

import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定时向Handler发送消息的计时器
 */
public class MessageTimer extends Timer {
    private static MessageTimer instance = null;
    private static Map<String, ScheduledTask> tasks = null;
    private volatile int taskCount = 0;
    private Boolean scheduled = false;

    public MessageTimer() {
        // true makes the timer thread a daemon, so it does not keep the process alive.
        super(true);
        tasks = new ConcurrentHashMap<String, ScheduledTask>();
    }

    public static MessageTimer getInstance() {
        if (instance == null) {
            instance = new MessageTimer();
        }
        return instance;
    }

    /**
     * 新增任务
     */
    public synchronized ScheduledTask addTask(Handler handler, int interval, int limit) {
        ScheduledTask task = null;
        if (!hasTask(handler)) {
            task = new ScheduledTask();
            task.interval = interval;
            task.handler = handler;
            task.limit = limit;
            task.running = true;
            // Tasks are keyed by their toString, which removeTask uses to find them again.
            tasks.put(task.toString(), task);
            taskCount = tasks.size();
            scheduleTicks();
        } else {
            GuideLog.logInfo("该计时器已存在");
        }
        return task;
    }

    /**
     * 检查Handler是否已绑定计时器
     */
    public Boolean hasTask(Handler handler) {
        Boolean rst = false;
        for (String key : tasks.keySet()) {
            ScheduledTask task = tasks.get(key);
            if (task.handler == handler) {
                rst = true;
            }
        }
        return rst;
    }

    /**
     * 移除任务
     */
    public synchronized void removeTask(ScheduledTask task) {
        if (task != null && tasks.get(task.toString()) != null) {
            tasks.remove(task.toString());
            taskCount = tasks.size();
            task.cancel();
        } else {
            GuideLog.logInfo("该计时器不存在，无法移除");
        }
    }

    /**
     * 启动计时器
     */
    public void scheduleTicks() {
        // The flag makes the schedule call happen once; a TimerTask scheduled twice throws
        // IllegalStateException.
        if (!scheduled) {
            scheduled = true;
            this.schedule(tickTask, 0, 100);
        }

    }

    public TimerTask tickTask = new TimerTask() {

        @Override
        public void run() {
            if (taskCount > 0) {
                try {
                    Set<String> keys = tasks.keySet();
                    if (keys != null) {
                        for (String key : keys) {
                            ScheduledTask task = tasks.get(key);
                            if (task != null && task.running) {
                                task.elapsed++;
                                if (task.elapsed >= task.interval) {
                                    task.fireCount++;
                                    task.elapsed = 0;
                                    if (task.handler != null) {// 通知Handler事件到来
                                        Message msg = new Message();
                                        msg.what = 10001;
                                        task.handler.sendMessage(msg);
                                    }
                                    // 检查是否已触发最大次数
                                    if (task.limit != 0
                                            && task.fireCount >= task.limit) {
                                        if (task.handler != null) {// 通知Handler事件到来
                                            Message msg = new Message();
                                            msg.what = 10000;
                                            task.handler.sendMessage(msg);
                                        }
                                        // Removing while iterating is allowed here since
                                        // ConcurrentHashMap iterators are weakly consistent.
                                        removeTask(task);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Catching here keeps the timer alive: an exception escaping run would end the
                    // Timer thread and every later tick.
                    GuideLog.logInfo("计时器错误：：：：" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }

    };
}
