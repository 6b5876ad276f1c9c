/*
 * Downloads files into the app's "/TourGuide/" cache under "/im/", keyed by the last path segment
 * of the URL, and answers whether a cached file or a local path exists. download registers the
 * caller's subscriber on the bus. It returns true at once when the cache file is present;
 * otherwise it starts an xUtils download whose FileDownloadCallback posts the result event after
 * the rename. The HttpUtils made with the lazily created singleton carries these downloads.
 */
package com.pritanex.utils.filedownload;

import com.pritanex.busEvent.BusManager;
import com.pritanex.network.response.ResponseEvent;
import com.pritanex.utils.FileUtil;
import com.lidroid.xutils.HttpUtils;

import java.io.File;

/**
 * 文件下载器
 *
 */
public class FileDownloader
{

    private static FileDownloader instance = null;
    private HttpUtils httpUtils = null;

    private FileDownloader()
    {
        this.httpUtils = new HttpUtils();
    }

    public static FileDownloader getInstance()
    {
        if (instance == null)
        {
            instance = new FileDownloader();
        }
        return instance;
    }

    public static Boolean isImageCached(String url)
    {
        File destationFile = FileUtil.getCacheFile("/TourGuide/", "/im/"+url);
        return destationFile.exists();
    }

    /**
     * Returns "" rather than null when the cache file is missing.
     */
    public static String getCachedPath(String url)
    {
        String path = "";
        File destationFile = FileUtil.getCacheFile("/TourGuide/", "/im/"+url);
        if (destationFile != null && destationFile.exists())
        {
            path = destationFile.getAbsolutePath();
        }
        return path;
    }
    
    /**
     * Treats its argument as a file path, not a URL, and returns "" when nothing is there.
     */
    public static String getLocalPath(String url)
    {
        String path = "";
        File file = new File(url);
        if (file != null && file.exists())
        {
            path = file.getAbsolutePath();
        }
        return path;
    }
    
    public static Boolean fileExists(String url)
    {
        File file = new File(url);
        return file.exists();
    }

    public Boolean download(String requestKey, String url, ResponseEvent response)
    {
        if (response != null)
        {
            // Registering happens before the download starts, so the subscriber is on the bus
            // before the callback can post. It is registered even when the file is already cached
            // and no event will follow.
            if (response.subscriber != null)
            {
                BusManager.register(response.subscriber);
            }
        }

        Boolean result = false;

        // Example: "x/y/p.jpg" gives lastIndexOf 3, index 4 and name "p.jpg". A url with no "/"
        // gives -1 + 1 = 0, so the whole url is the name. URLs that end in the same segment share
        // one cache file.
        int index = url.lastIndexOf("/")+1;
        String name = url;
        if(index!=-1){
        	name = url.substring(index,url.length());
        }
        if (isImageCached(name))
        {
            result = true;
        }
        else
        {
            FileDownloadCallback callback = new FileDownloadCallback(response, requestKey);
            File destationFile = FileUtil.getCacheFile("/TourGuide/", "/im/"+name);
            // The xUtils download flags are autoResume true and autoRename false. The file is written
            // under ".tmp" and renamed on success, so a broken download is never taken as cached.
            httpUtils.download(url, destationFile.getAbsolutePath() + ".tmp", true, false, callback);
        }
        // true means the file was already cached. false means a download was started, and the
        // answer comes later as the bus event.
        return result;
    }

}
