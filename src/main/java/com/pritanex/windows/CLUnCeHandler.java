package com.pritanex.windows;

import android.os.Build;

import com.pritanex.utils.GuideLog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：记日志，写入应用files目录下的crash/文件，再交给原来的默认处理器（结束进程等）
 */
public class CLUnCeHandler implements Thread.UncaughtExceptionHandler {

    private final CLApplication application;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CLUnCeHandler(CLApplication application) {
        this.application = application;
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter stack = new StringWriter();
            ex.printStackTrace(new PrintWriter(stack));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            String report = "时间:" + time + "\n线程:" + thread.getName() + "\n手机型号:" + Build.MODEL
                    + ",系统版本:" + Build.VERSION.RELEASE + "\n" + stack;
            GuideLog.log("CLUnCeHandler", report, 3);
            writeReport(report);
        } catch (Throwable error) {
            // 记录失败也要继续交给原处理器
        }
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    private void writeReport(String report) throws Exception {
        File dir = new File(application.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "crash-" + System.currentTimeMillis() + ".log");
        FileWriter writer = new FileWriter(file);
        try {
            writer.write(report);
        } finally {
            writer.close();
        }
    }
}
