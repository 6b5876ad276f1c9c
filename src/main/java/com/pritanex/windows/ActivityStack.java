/*
 * Tracks the app's Activities through one shared instance, and starts them, finishes them and
 * returns results from them. Each Activity reports itself through setCurrent, which records it as
 * currentActivity and maps it under the CLActivityNames constant found from its class's simple
 * name. The static methods forward to that instance. Screens are started from currentActivity with
 * extras in a "params" Bundle, and results go back in a "returndata" Bundle. currentName switches
 * to a screen as soon as it is started, and is set from the Activity again when setCurrent brings
 * a different one.
 */
package com.pritanex.windows;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.pritanex.utils.CLDateUtil;
import com.pritanex.utils.GuideLog;
import com.pritanex.utils.ToastUtil;
import com.skyours.cloudheart.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityStack
{
    private static ActivityStack instance;
    /**
     * Holds at most one Activity per constant. setCurrent adds entries, and closeCurrent and
     * removeActivity2 remove them.
     */
    private HashMap<CLActivityNames, Activity> activities = null;
    /**
     * Name of the screen last started or last made current. startActivity2 and
     * startActivityForResult2 compare against it to skip a repeated start.
     */
    private CLActivityNames currentName = CLActivityNames.NONE;
    private Activity currentActivity = null;

    public ActivityStack()
    {
        activities = new HashMap<CLActivityNames, Activity>();
    }

    /**
     * 获取唯一实例
     * 
     * @return
     */
    public static ActivityStack getInstance()
    {
        if (instance == null)
        {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 获取当前名称
     * 
     * @return
     */
    public static CLActivityNames getCurrentName()
    {
        return getInstance().currentName;
    }

    /**
     * 获取当前Activity
     * 
     * @return
     */
    public static Activity getCurrentActivity()
    {
        return getInstance().currentActivity;
    }

    /**
     * 新建一个页面, 参数就是 页面名称
     */
    public static void startActivity(CLActivityNames activityID)
    {
        getInstance().startActivity2(activityID, null);
    }

    /**
     * 新建一个页面, 两个参数就是 页面名称和页面参数bundle
     */
    public static void startActivity(CLActivityNames activityID, Bundle bundle)
    {
        getInstance().startActivity2(activityID, bundle);
    }

    /**
     * 设置ActivityResult页面启动
     */
    public static void startActivityForResult(CLActivityNames activityID, Bundle bundle, int requestCode)
    {
        getInstance().startActivityForResult2(activityID, bundle, requestCode);
    }
    
    /**
     * 设置ActivityResult默认页面启动
     */
    public static void startActivityForResult(CLActivityNames activityID)
    {
        // Uses requestCode 1 when none is given.
        getInstance().startActivityForResult2(activityID, null, 1);
    }
    
    /**
     * 设置ActivityResult默认页面启动
     */
    public static void startActivityForResult(CLActivityNames activityID,Bundle bundle)
    {
        getInstance().startActivityForResult2(activityID, bundle, 1);
    }

    /**
     * 关闭当前页面 但Activity的id一定要存在,且在HashMap里
     */
    public static void finishCurrent()
    {
        getInstance().closeCurrent();
    }

    /**
     * 为页面设置返回数据
     * 
     * @param params
     */
    public static void setResultAndFinish(Bundle params)
    {
        // The result is set on currentActivity before it is finished, since Android delivers a
        // result only when it is set before finish.
        ActivityStack.getInstance().setResult(params, Activity.RESULT_OK);
        getInstance().closeCurrent();
    }

    /**
     * 为页面设置返回数据
     * 
     * @param params
     */
    public static void setResultAndFinish(Bundle params, int resultCode)
    {
        ActivityStack.getInstance().setResult(params, resultCode);
        getInstance().closeCurrent();
    }

    /**
     * 结束整个应用程序
     */
    public static void finishAll()
    {
        ActivityStack.getInstance().finishAllAndExit();
    }

    /**
     * 设置当前Activity
     * 
     * @param activity
     */
    public void setCurrent(Activity activity)
    {
        // Passing the Activity that is already current changes nothing. An Activity whose class
        // has no constant gets a null name and is stored under HashMap's null key. An existing
        // entry for the same name is kept, so a second instance of a class is not mapped.
        if (getInstance().currentActivity != activity)
        {
            getInstance().currentActivity = activity;
            currentName = CLActivityNames.getEnumWithName(activity.getClass().getSimpleName());
            if (activities.get(currentName) == null)
            {
                activities.put(currentName, activity);
            }
        }
    }

    /**
     * 从图库选取图片
     * 
     * @param requestCode 请求码
     */
    public static void pickImage(int requestCode)
    {
        getInstance().pickImage2(requestCode);
    }
    
    /**
     * 拍照取
     * 
     * @param requestCode 请求码
     */
    public static String takePhoto(int requestCode)
    {
        return getInstance().takePhoto2(requestCode);
    }

    /**
     * 进入自制相册页面
     * 
     * @param maxNum
     * @param choiceImageList
     */
    public static void openAlbum(int maxNum, ArrayList<String> choiceImageList)
    {
        getInstance().openAlbum2(maxNum, choiceImageList);
    }
    
    
    /**
     * 从栈中删除并关闭指定Activity
     * 
     * @param activity
     */
    public static void removeActivity(Activity activity)
    {
        getInstance().removeActivity2(activity);
    }

    /**
     * 关闭当前Activity, (需要Activity存在于HashMap里面)
     */
    private void closeCurrent()
    {
        // Does nothing if no Activity is current. The entry is removed under the finished Activity's
        // own name, as currentName may already name a screen it started. Afterwards
        // currentActivity still refers to the finished Activity until the next setCurrent.
        if (currentActivity != null)
        {
            activities.remove(CLActivityNames.getEnumWithName(currentActivity.getClass().getSimpleName()));
            currentActivity.finish();
        }
    }

    /**
     * 新建一个页面, 两个参数就是 页面名称和页面参数bundle
     */
    private void startActivity2(CLActivityNames activityID, Bundle bundle)
    {
        // Example: after startActivity(ALBUM), currentName is ALBUM. A second startActivity(ALBUM)
        // before a different Activity calls setCurrent is only logged.
        if (currentName == activityID)
        {
            GuideLog.logDebug("当前的Acitivity就是" + currentName);
        }
        else
        {
            // currentName is switched even when nothing is launched, so startActivity(NONE) leaves
            // currentName as NONE.
            currentName = activityID;
            if (activityID != CLActivityNames.NONE && activityID.activityClass != null)
            {
                // currentActivity must already have been set by setCurrent, because the Intent is
                // built from it and started on it.
                Intent intent = new Intent(currentActivity, activityID.activityClass);
                if (bundle != null)
                {
                    intent.putExtra("params", bundle);
                }
                currentActivity.startActivity(intent);
            }
            else
            {
                GuideLog.logDebug("该名称还没有和Acitvity关联上");
            }
        }
    }

    /**
     * 以startActivityForResult方式新建一个页面, 参数是 页面名称、页面参数bundle和请求码
     */
    private void startActivityForResult2(CLActivityNames activityID, Bundle bundle, int requestCode)
    {
        // Follows the same rules as startActivity2, and the result comes back to currentActivity
        // with requestCode.
        if (currentName == activityID)
        {
            GuideLog.logDebug("当前的Acitivity就是" + currentName);
        }
        else
        {
            currentName = activityID;
            if (activityID != CLActivityNames.NONE && activityID.activityClass != null)
            {
                Intent intent = new Intent(currentActivity, activityID.activityClass);
                if (bundle != null)
                {
                    intent.putExtra("params", bundle);
                }
                currentActivity.startActivityForResult(intent, requestCode);
            }
            else
            {
                GuideLog.logDebug("该名称还没有和Acitvity关联上");
            }
        }
    }
    
    /**
     * 为页面设置返回的结果和参数
     * 
     * @param bundle
     * @param resultCode
     */
    public void setResult(Bundle bundle, int resultCode)
    {
        Intent intent = new Intent();
        if (bundle != null)
        {
            intent.putExtra("returndata", bundle);
        }
        // The extra is added only for a non-null bundle, so a null bundle returns an Intent with
        // no data.
        currentActivity.setResult(resultCode, intent);
    }

    /**
     * 根据Activity从栈中删除
     * 
     * @param activity
     */
    public void removeActivity2(Activity activity)
    {
        if (activity != null)
        {
            CLActivityNames configName = CLActivityNames.getEnumWithName(activity.getClass().getSimpleName());
            // Only an Activity whose name is mapped gets finished. The entry is found by name, so
            // it is removed even if a different instance of that class is the one mapped.
            if (this.activities.get(configName) != null)
            {
                this.activities.remove(configName);
                activity.finish();
            }
        }
    }

    /**
     * 结束所有activity并退出
     */
    public void finishAllAndExit()
    {
        // Entries are finished but left in the map. The process is then killed, which ends the app
        // without waiting for those finishes.
        for (CLActivityNames config : activities.keySet())
        {
            Activity a = activities.get(config);
            if (a != null && !a.isFinishing())
            {
                a.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 选择图片
     * 
     * @param requestCode
     */
    private void pickImage2(int requestCode)
    {
        // The PICK intent is switched to GET_CONTENT before use, and the result returns with
        // requestCode.
        Intent intent = new Intent("android.intent.action.PICK", null);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        currentActivity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * 拍照
     * @param requestCode
     * @return
     */
    private String takePhoto2(int requestCode)
    {
        String path = "";
        // Without mounted external storage, a toast is shown and "" is returned.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            //保存图片的路径
            path = Environment.getExternalStorageDirectory()+ "/Camera/" + CLDateUtil.getTimeInMillis() + ".jpg";  
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = null;
            uri = Uri.fromFile(new File(path));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);  
            currentActivity.startActivityForResult(intent, requestCode);
        }
        else
        {
            ToastUtil.showToast(R.string.marked_words41);
        }
        return path;
    }

    /**
     * 打开相册
     * 
     * @param choiceImageList
     * @param maxNum
     */
    private void openAlbum2(int maxNum, ArrayList<String> choiceImageList)
    {
        Bundle extras = new Bundle();
        extras.putInt("maxNum", maxNum);
        extras.putSerializable("choiceImageList", choiceImageList);
        // This goes through startActivity, so the repeat check applies: if currentName is already
        // ALBUM, nothing opens.
        ActivityStack.startActivity(CLActivityNames.ALBUM,extras);
    }
}
