/*
 * Supplies the listing rows for the home adapter, using the same layout and binding as
 * ModuleAdapter rows.
 */
package com.garbetra.ui.adapter.listing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gallaza.R;
import com.garbetra.lib.api.client.model.Listing;
import com.garbetra.lib.api.client.model.Location;
import com.garbetra.ui.adapter.HomeModuleAdapter;
import com.garbetra.ui.adapter.ModuleAdapter;

import java.util.List;

/**
 * The listing home: featured locations, then featured listings.
 */
public class ProductHomeAdapter extends HomeModuleAdapter<Listing> {

	public ProductHomeAdapter(Context context, List<Location> locations, List<Listing> listings,
			boolean isLocation) {
		super(context, locations, listings, isLocation);
	}

	@Override
	public View getModuleView(int position, View convertView, ViewGroup parent, Listing item) {
		View view = convertView;
		// A recycled view is reused only if it has a distance view; one without it came from
		// another row layout and is replaced by a fresh inflate.
		if (view == null || view.findViewById(R.id.distance) == null) {
			view = getLayoutInflater().inflate(R.layout.list_module_item_view, parent, false);
		}
		ModuleAdapter.bindModuleView(view, item);
		return view;
	}
}
