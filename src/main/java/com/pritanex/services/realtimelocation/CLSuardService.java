/*
 * Every 60 seconds on the main thread, checks by class name whether CLRealTimeLocationService is
 * running and starts it if it is not. The location service's running flag keeps a duplicate start
 * from adding a second report chain.
 */
package com.pritanex.services.realtimelocation;

import android.content.Intent;

import com.pritanex.utils.AppUtil;

/**
 * 守护服务：运行期间定时检查实时位置服务，没在运行就重新启动它
 */
public class CLSuardService extends CLPeriodicService {

    /** 检查间隔（毫秒） */
    public static final long CHECK_INTERVAL = 60 * 1000;

    public CLSuardService() {
        super(CHECK_INTERVAL);
    }

    @Override
    protected void runTask() {
        keepLocationServiceRunning();
    }

    protected void keepLocationServiceRunning() {
        if (!AppUtil.isServiceRunning(this, CLRealTimeLocationService.class.getName())) {
            Intent intent = new Intent();
            intent.setClass(this, CLRealTimeLocationService.class);
            startService(intent);
        }
    }
}
