/*
 * Captures whichever default uncaught-exception handler exists at construction. When an exception
 * reaches it, it logs a report with the time, the thread name, the device model, the OS release
 * and the stack trace. It then passes the same thread and throwable on to the captured handler.
 */
package com.pritanex.windows;

import android.os.Build;

import com.pritanex.utils.GuideLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：记日志，再交给原来的默认处理器（结束进程等）；崩溃报告由崩溃收集SDK写
 */
public class CLUnCeHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    public CLUnCeHandler(CLApplication application) {
        // The default is read at this moment, so the object must be built before it is itself
        // installed as the default.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Catching Throwable ensures that a failure while building or logging the report cannot
        // skip the hand-off below.
        try {
            StringWriter stack = new StringWriter();
            ex.printStackTrace(new PrintWriter(stack));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            String report = "时间:" + time + "\n线程:" + thread.getName() + "\n手机型号:" + Build.MODEL
                    + ",系统版本:" + Build.VERSION.RELEASE + "\n" + stack;
            GuideLog.log("CLUnCeHandler", report, 3);
        } catch (Throwable error) {
            // 记录失败也要继续交给原处理器
        }
        // The identity check prevents endless recursion if this handler was already the default
        // when it was built; with no earlier handler, the exception goes no further than the log.
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
