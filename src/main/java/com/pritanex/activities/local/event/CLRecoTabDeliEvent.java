package com.pritanex.activities.local.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 当地推荐: 美食 标签事件
 */
public class CLRecoTabDeliEvent extends CLBaseEvent {
}
