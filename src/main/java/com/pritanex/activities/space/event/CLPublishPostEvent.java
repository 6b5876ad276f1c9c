/*
 * Empty CLBaseEvent subclass that is identified only by its type.
 */
package com.pritanex.activities.space.event;

import com.pritanex.busEvent.CLBaseEvent;

public class CLPublishPostEvent extends CLBaseEvent {
}
