package com.pritanex.network.socket.request;

import java.io.Serializable;

/**
 * 长连接请求数据模型的基类，由SocketRequestPacket以Gson序列化为JSON。
 */
public class CLSocketBaseRequestModel implements Serializable {

}
