package com.pritanex.activities.evaluate.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 总评价的事件类
 */
public class CLEvaluateEvent extends CLBaseEvent {

}
