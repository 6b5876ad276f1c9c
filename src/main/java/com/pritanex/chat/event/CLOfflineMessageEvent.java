package com.pritanex.chat.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 离线消息回应，target为CLOffLineChatNewsResponseModel
 */
public class CLOfflineMessageEvent extends CLBaseEvent {
}
