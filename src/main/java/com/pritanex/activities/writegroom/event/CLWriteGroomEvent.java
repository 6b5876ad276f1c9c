package com.pritanex.activities.writegroom.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * 推荐提交成功的事件. Posted with the submit reply of a write-groom screen; only its class tells
 * it apart.
 */
public class CLWriteGroomEvent extends CLBaseEvent {
}
