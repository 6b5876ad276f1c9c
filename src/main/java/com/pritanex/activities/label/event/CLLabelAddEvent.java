package com.pritanex.activities.label.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 添加标签
 *
 */
public class CLLabelAddEvent extends CLBaseEvent {

}
