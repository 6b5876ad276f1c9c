package com.pritanex.activities.dateselection.event;

import com.pritanex.busEvent.CLBaseEvent;

/**
 * The reply event of the calendar data. No fields; Otto delivers by event class, so this type picks the subscriber.
 */
public class CLSeleterDateEvent extends CLBaseEvent {
}
