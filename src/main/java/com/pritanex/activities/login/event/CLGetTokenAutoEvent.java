package com.pritanex.activities.login.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 获取令牌事件
 */
public class CLGetTokenAutoEvent extends CLBaseEvent {

}
