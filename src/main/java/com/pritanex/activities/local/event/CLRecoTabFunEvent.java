package com.pritanex.activities.local.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 当地推荐: 娱乐 标签事件
 */
public class CLRecoTabFunEvent extends CLBaseEvent {
}
