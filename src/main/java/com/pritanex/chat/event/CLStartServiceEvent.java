package com.pritanex.chat.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 客服服务开始(2002)，target为CLStartServiceResponseModel
 */
public class CLStartServiceEvent extends CLBaseEvent {
}
