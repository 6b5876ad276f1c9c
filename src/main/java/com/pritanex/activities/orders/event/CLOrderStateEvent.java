/*
 * Event type extending CLBaseEvent and adding no members of its own.
 */
package com.pritanex.activities.orders.event;

import com.pritanex.busEvent.CLBaseEvent;

public class CLOrderStateEvent extends CLBaseEvent {
}
