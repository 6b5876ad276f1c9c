/*
 * Receives the outcome of an xUtils file download and reports it on the event bus. On success the
 * finished ".tmp" file is renamed to its final name, and only then does postEvent put requestKey
 * on the ResponseEvent's result event and post it through BusManager. A failure just shows a
 * toast.
 */
package com.pritanex.utils.filedownload;

import com.pritanex.busEvent.BusManager;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.network.response.ResponseEvent;
import com.pritanex.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.skyours.cloudheart.R;

import java.io.File;

public class FileDownloadCallback extends RequestCallBack<File>
{

    private ResponseEvent response = null;
    private String requestKey = "";

    /**
     * @param response 响应事件
     * @param requestKey 请求标识
     */
    public FileDownloadCallback(ResponseEvent response, String requestKey)
    {
        this.response = response;
        this.requestKey = requestKey;
    }

    /**
     * Posts nothing when response or its resultEvent is null. Otherwise the event carries result
     * as its target and gets the response's packageMark copied onto it before it goes to the bus.
     */
    private void postEvent(Object result)
    {
        if (response != null)
        {
            CLBaseEvent resultEvent = response.resultEvent;
            if (resultEvent != null)
            {
                resultEvent.setTarget(result);
                resultEvent.setPackageMark(response.packageMark);
                BusManager.post(resultEvent);
            }
        }
      
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onLoading(long total, long current, boolean isUploading)
    {

    
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
    	// Nothing is posted to the bus here, so subscribers hear of successful downloads only.
    	ToastUtil.showToast(R.string.marked_words62);
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo)
    {
        File file = responseInfo.result;
        // The event is posted only when the downloaded ".tmp" file is renamed to the cache file, and
        // only requestKey is passed on, not the file.
        if (file != null && file.renameTo(new File(file.getPath().replaceFirst("\\.tmp$", ""))))
        {
            try
            {
            	// If posting throws, the exception is printed and dropped, and the renamed file
            	// stays in the cache.
            	postEvent(requestKey);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
