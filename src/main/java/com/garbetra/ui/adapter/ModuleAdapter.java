package com.garbetra.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.gallaza.R;
import com.androidquery.AQuery;
import com.garbetra.lib.api.client.model.MapItem;
import com.garbetra.lib.api.client.model.Module;
import com.garbetra.location.LocationUtils;
import com.garbetra.ui.widget.DistanceTextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Rows of module items: the title and, for items on the map, the distance from the device.
 */
public class ModuleAdapter<T extends Module> extends ArrayAdapter<T> {

	public ModuleAdapter(Context context) {
		// A new ArrayList, so sort, clear and add can change it.
		this(context, new ArrayList<T>());
	}

	public ModuleAdapter(Context context, List<T> items) {
		super(context, R.layout.list_module_item_view, R.id.title, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The ArrayAdapter fills R.id.title from toString; bindModuleView then sets the item's
		// title.
		View view = super.getView(position, convertView, parent);
		bindModuleView(view, getItem(position));
		return view;
	}

	/**
	 * Fills a list_module_item_view row with the item's title and distance.
	 */
	public static void bindModuleView(View view, Module item) {
		AQuery aq = new AQuery(view);
		aq.id(R.id.title).text(item.getTitle());
		// Subclasses such as EventAdapter show the description again after binding.
		aq.id(R.id.description).gone();
		if (item instanceof MapItem) {
			MapItem mapItem = (MapItem) item;
			((DistanceTextView) aq.id(R.id.distance).visible().getView())
					.init(mapItem.getLatitude(), mapItem.getLongitude());
		} else {
			// Rows are recycled, so a row reused from a MapItem must hide its distance again.
			aq.id(R.id.distance).gone();
		}
	}

	/**
	 * Sorts by distance from the device, nearest first; items at (0, 0) have no place and go
	 * last.
	 */
	public void orderByDistance() {
		sort(new Comparator<T>() {
			@Override
			public int compare(T lhs, T rhs) {
				return Double.compare(distance(lhs), distance(rhs));
			}
		});
	}

	/**
	 * Items with no place sort last: anything not a MapItem, and MapItems at exactly (0, 0).
	 */
	private static double distance(Module module) {
		if (!(module instanceof MapItem)) {
			return Double.MAX_VALUE;
		}
		MapItem item = (MapItem) module;
		// (0, 0) is taken as an unset position, not a real place.
		if (item.getLatitude() == 0 && item.getLongitude() == 0) {
			return Double.MAX_VALUE;
		}
		return LocationUtils.getDistanceFromMeInMeters(item.getLatitude(), item.getLongitude());
	}

	public void clean() {
		clear();
	}
}
