/*
 * Base service that runs runTask on the main looper right after the first start command. After
 * each run it reposts the same Runnable with an interval delay. The running flag keeps repeated
 * startService calls from starting a second chain. onDestroy removes the pending run. Subclasses
 * pass the interval to the constructor.
 */
package com.pritanex.services.realtimelocation;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 定时服务：启动后立即执行一次任务，之后每隔 interval 毫秒再执行，直到服务结束。
 */
public abstract class CLPeriodicService extends Service {

    private final long interval;
    private Handler handler;
    private boolean running = false;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            runTask();
            // The delay starts after runTask returns, so each period is the run time plus
            // interval.
            handler.postDelayed(this, interval);
        }
    };

    protected CLPeriodicService(long interval) {
        this.interval = interval;
    }

    /** 每次定时执行的任务 */
    protected abstract void runTask();

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later start commands find running true and schedule nothing, so one chain is kept.
        if (!running) {
            running = true;
            handler.post(task);
        }
        // 被系统结束后重新启动
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        // Removes only a run that has not started yet; a run already in progress finishes first.
        handler.removeCallbacks(task);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
