/*
 * Declares an empty subclass of CLBaseEvent that adds no fields or methods of its own.
 */
package com.pritanex.activities.personal_data.event;

import com.pritanex.busEvent.CLBaseEvent;

public class CLPersonPhotoEvent extends CLBaseEvent{
}
