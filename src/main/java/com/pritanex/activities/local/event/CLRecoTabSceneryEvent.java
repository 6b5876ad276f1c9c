package com.pritanex.activities.local.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 当地推荐: 景点 标签事件
 */
public class CLRecoTabSceneryEvent extends CLBaseEvent {
}
