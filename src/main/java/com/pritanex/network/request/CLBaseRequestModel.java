package com.pritanex.network.request;

import java.io.Serializable;

/**
 * 请求数据模型的基类，由ApiRequest以Gson序列化为请求体JSON。
 */
public class CLBaseRequestModel implements Serializable {

}
