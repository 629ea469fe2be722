/*
 * Lists categories using ArrayAdapter's own row inflation and text1 binding, then overwrites the
 * text with a name (or a "view all" label) and an optional active-item count. setShowCounts
 * toggles the count and redraws the rows.
 */
package com.garbetra.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallaza.R;
import com.garbetra.lib.api.client.model.Category;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<Category> {
    private boolean mShowCounts = true;

    public CategoryAdapter(Context context, List<Category> objects) {
        super(context, R.layout.list_category_item_view, android.R.id.text1,
                objects);
    }

    public void setShowCounts(boolean visible) {
        mShowCounts = visible;
        // Rows already on screen are rebuilt, so the change shows at once.
        notifyDataSetChanged();
    }

    public boolean isShowingCounts() {
        return mShowCounts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView)super.getView(position, convertView, parent);
        Category cat = getItem(position);
        // For example, a category "Shoes" with 12 active items shows "Shoes (12)", or "Shoes" with
        // counts off. A view-all entry shows the localized label instead of its name.
        view.setText((cat.isViewAll() ? getContext().getString(R.string.view_all)
                : cat.getName())
                + (mShowCounts ? (" (" + cat.getActiveItems() + ")") : ""));
        return view;
    }
}
