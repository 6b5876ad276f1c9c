/*
 * Declares an event type that adds nothing to CLBaseEvent.
 */
package com.pritanex.activities.audit.event;

import com.pritanex.busEvent.CLBaseEvent;

public class CLCertificateEvent extends CLBaseEvent{

}
