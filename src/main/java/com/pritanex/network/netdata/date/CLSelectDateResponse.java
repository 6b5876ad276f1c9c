/*
 * Response model holding a list of CLCalendarData; calendarEnt has no initializer, so it is null
 * until setCalendarEnt is called.
 */
package com.pritanex.network.netdata.date;

import com.pritanex.network.response.CLBaseResponseModel;

import java.util.List;

public class CLSelectDateResponse  extends CLBaseResponseModel
{
	private List<CLCalendarData> calendarEnt;

	public List<CLCalendarData> getCalendarEnt()
	{
		return calendarEnt;
	}

	public void setCalendarEnt(List<CLCalendarData> calendarEnt)
	{
		this.calendarEnt = calendarEnt;
	}
}
