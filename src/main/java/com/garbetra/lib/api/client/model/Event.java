/*
 * An event item with start and end dates and a place. Both dates are parsed with the shared Gson
 * pattern, and the item parcels as JSON. Sortable by start, end, name or level.
 */
package com.garbetra.lib.api.client.model;

import com.garbetra.lib.api.client.constant.OrderBy;

import java.util.Date;

public class Event extends Module {
	public static final Creator<Event> CREATOR = creator(Event.class);

	private Date startDate, endDate;
	private String place;

	@Override
	public OrderBy[] getSortSupported() {
		return new OrderBy[] {OrderBy.StartDate, OrderBy.EndDate, OrderBy.Alphabetically,
				OrderBy.Level};
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getPlace() {
		return place;
	}
}
