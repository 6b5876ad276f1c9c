package com.pritanex.chat.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 移除一条聊天消息，target为CLChatDataResponseModel
 */
public class CLChatNewsRemoveEvent extends CLBaseEvent {
}
