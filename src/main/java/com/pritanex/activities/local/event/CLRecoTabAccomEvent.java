package com.pritanex.activities.local.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 当地推荐: 住宿 标签事件
 */
public class CLRecoTabAccomEvent extends CLBaseEvent {
}
