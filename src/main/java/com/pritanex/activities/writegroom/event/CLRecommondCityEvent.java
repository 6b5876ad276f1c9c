/*
 * Marker event type adding no fields or methods beyond CLBaseEvent's.
 */
package com.pritanex.activities.writegroom.event;

import com.pritanex.busEvent.CLBaseEvent;

public class CLRecommondCityEvent extends CLBaseEvent {
}
