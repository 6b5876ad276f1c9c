/*
 * Bus event subclass with no members of its own; its type alone distinguishes it.
 */
package com.pritanex.activities.label.event;

import com.pritanex.busEvent.CLBaseEvent;

public class CLLabelRemoveEvent extends CLBaseEvent {

}
