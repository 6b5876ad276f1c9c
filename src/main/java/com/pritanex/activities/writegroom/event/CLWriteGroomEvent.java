package com.pritanex.activities.writegroom.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * The event of a submitted recommendation. Posted with the submit reply of a write-groom screen; only its class tells
 * it apart.
 */
public class CLWriteGroomEvent extends CLBaseEvent {
}
