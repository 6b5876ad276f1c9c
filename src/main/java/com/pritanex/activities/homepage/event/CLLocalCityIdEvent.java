package com.pritanex.activities.homepage.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 首页事件
 */
public class CLLocalCityIdEvent extends CLBaseEvent {
}
