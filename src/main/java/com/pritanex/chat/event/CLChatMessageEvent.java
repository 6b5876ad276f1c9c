package com.pritanex.chat.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 发送消息的服务器确认(1003)，target为CLChatSenadNewsResponseModel
 */
public class CLChatMessageEvent extends CLBaseEvent {
}
