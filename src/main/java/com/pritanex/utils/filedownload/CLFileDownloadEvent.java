package com.pritanex.utils.filedownload;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 文件下载完成，target为下载时的requestKey(消息id)
 */
public class CLFileDownloadEvent extends CLBaseEvent {
}
