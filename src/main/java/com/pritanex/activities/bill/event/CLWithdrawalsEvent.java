/*
 * Adds no fields or methods to CLBaseEvent; only its type tells it apart.
 */
package com.pritanex.activities.bill.event;

import com.pritanex.busEvent.CLBaseEvent;

public class CLWithdrawalsEvent extends CLBaseEvent{

}
