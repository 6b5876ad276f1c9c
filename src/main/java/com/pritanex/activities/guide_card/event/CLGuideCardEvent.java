/*
 * Declares an event type with no members of its own beyond what CLBaseEvent provides.
 */
package com.pritanex.activities.guide_card.event;

import com.pritanex.busEvent.CLBaseEvent;

public class CLGuideCardEvent extends CLBaseEvent {
}
