package com.pritanex.chat.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 收到聊天消息(1803)，target为CLChatDataResponseModel
 */
public class CLChatSendEvent extends CLBaseEvent {
}
