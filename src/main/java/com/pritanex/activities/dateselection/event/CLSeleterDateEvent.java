package com.pritanex.activities.dateselection.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 日程数据回应事件. No fields; Otto delivers by event class, so this type picks the subscriber.
 */
public class CLSeleterDateEvent extends CLBaseEvent {
}
