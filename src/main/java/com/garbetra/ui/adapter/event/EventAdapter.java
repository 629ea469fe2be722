/*
 * Extends the module rows by filling the description line, which the base binding hides, with the
 * event's start date and place.
 */
package com.garbetra.ui.adapter.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gallaza.R;
import com.androidquery.AQuery;
import com.garbetra.lib.api.client.model.Event;
import com.garbetra.ui.adapter.ModuleAdapter;

import java.text.DateFormat;
import java.util.List;

/**
 * Rows of events: title, start date and place.
 */
public class EventAdapter extends ModuleAdapter<Event> {

	public EventAdapter(Context context) {
		super(context);
	}

	public EventAdapter(Context context, List<Event> events) {
		super(context, events);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Event event = getItem(position);
		StringBuilder info = new StringBuilder();
		if (event.getStartDate() != null) {
			info.append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
					.format(event.getStartDate()));
		}
		if (event.getPlace() != null) {
			// The separator is added only after a date, so an event with only a place shows just
			// the place, and with neither the line is shown empty.
			info.append(info.length() > 0 ? " - " : "").append(event.getPlace());
		}
		new AQuery(view).id(R.id.description).text(info).visible();
		return view;
	}
}
