/*
 * Lists locations with ArrayAdapter's default row and replaces its text with the location's title
 * and active-item count.
 */
package com.garbetra.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallaza.R;
import com.garbetra.lib.api.client.model.Location;

import java.util.List;

public class LocationAdapter extends ArrayAdapter<Location> {
    private boolean mShowCounts = true;

    public LocationAdapter(Context context, List<Location> objects) {
        super(context, R.layout.list_category_item_view, android.R.id.text1,
                objects);
    }

    public void setShowCounts(boolean visible) {
        mShowCounts = visible;
        // Redraws the visible rows after the flag changes.
        notifyDataSetChanged();
    }

    public boolean isShowingCounts() {
        return mShowCounts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView)super.getView(position, convertView, parent);
        Location loc = getItem(position);
        // For example, a location titled "Lisbon" with 7 active items shows "Lisbon (7)".
        view.setText(loc.getTitle() + " (" + loc.getCountActiveItens() + ")");
        return view;
    }
}
