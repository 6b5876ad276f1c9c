package com.pritanex.network.upload.oss;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 上传凭证(OSS STS)请求返回的事件，目标为CLOSSDataResponseModel。
 */
public class CLOSSDataEvent extends CLBaseEvent {

}
