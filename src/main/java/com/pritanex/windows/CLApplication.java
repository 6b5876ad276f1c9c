/*
 * Sets up the process when the app starts. AppConfig gets the application context, a CLUnCeHandler
 * becomes the default handler for uncaught exceptions, and the FIR SDK is started with a
 * description of the device. finishAll hands off to ActivityStack, which finishes the Activities
 * and kills the process.
 */
package com.pritanex.windows;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.pritanex.utils.AppConfig;

import java.util.ArrayList;

public class CLApplication extends Application
{
    ArrayList<Activity> list = new ArrayList<Activity>();

    @Override
    public void onCreate()
    {
        AppConfig.init(getApplicationContext());
        init();
        super.onCreate();
       
    }
    /**
     * 结束所有页面并退出应用
     */

    public void finishAll()
    {
        ActivityStack.finishAll();
    }

    /**
     * 初始化
     */
    protected void init()
    {
        /** 将异常处理handler注册 **/
        Thread.setDefaultUncaughtExceptionHandler(new CLUnCeHandler(this));
        im.fir.sdk.FIR.init(this);
        // Records the model, device, SDK level, release and CPU ABIs as one custom value.
        im.fir.sdk.FIR.addCustomizeValue("PhoneState", "手机型号:"+Build.MODEL+",DEVICE:"+Build.DEVICE+",SDK版本:"+Build.VERSION.SDK+",系统版本:"+Build.VERSION.RELEASE+",CPU_ABI:"+Build.CPU_ABI+",CPU_ABI2"+Build.CPU_ABI2);
    }

}
