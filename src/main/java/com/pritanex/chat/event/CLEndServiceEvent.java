package com.pritanex.chat.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 客服服务结束(2003)，target为CLEndServiceResponseModel
 */
public class CLEndServiceEvent extends CLBaseEvent {
}
