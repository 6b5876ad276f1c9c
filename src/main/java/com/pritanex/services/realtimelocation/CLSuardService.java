package com.pritanex.services.realtimelocation;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.pritanex.utils.AppUtil;

/**
 * 守护服务：运行期间定时检查实时位置服务，没在运行就重新启动它
 */
public class CLSuardService extends Service {

    /** 检查间隔（毫秒） */
    public static final long CHECK_INTERVAL = 60 * 1000;

    private Handler handler;
    private boolean running = false;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            keepLocationServiceRunning();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            handler.post(checkTask);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeCallbacks(checkTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void keepLocationServiceRunning() {
        if (!AppUtil.isServiceRunning(this, CLRealTimeLocationService.class.getName())) {
            Intent intent = new Intent();
            intent.setClass(this, CLRealTimeLocationService.class);
            startService(intent);
        }
    }
}
