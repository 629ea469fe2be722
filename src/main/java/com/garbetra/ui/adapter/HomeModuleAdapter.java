/*
 * Base adapter for a home-screen list that joins several sections in a fixed order: categories or
 * locations, an optional custom view, then the module items. getData rebuilds the joined list on
 * each call, and getCount, getItem, getItemId and getView all index into it. Category and location
 * rows share one text layout, while subclasses draw module rows in getModuleView.
 */
package com.garbetra.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallaza.R;
import com.garbetra.lib.api.client.model.Category;
import com.garbetra.lib.api.client.model.Listing;
import com.garbetra.lib.api.client.model.Location;
import com.garbetra.lib.api.client.model.Module;
import com.google.common.collect.Lists;

import java.util.List;

public abstract class HomeModuleAdapter<T extends Module> extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<T> mItems;
    /**
     * Only one of these two is set, depending on which constructor is used.
     */
    private List<Category> mCategories;
    private List<Location> mLocations;
    private View mCustomView;

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_MODULE = 1;

    public HomeModuleAdapter(Context context, List<Category> categories, List<T> items) {
        mContext = context;
        mCategories = categories;
        mItems = items;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * The isLocation argument is never read; the parameter types alone separate this constructor
     * from the category one.
     */
    public HomeModuleAdapter(Context context,
                             List<Location> locations, List<T> items, boolean isLocation) {
        mContext = context;
        mLocations = locations;
        mItems = items;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * This does not call notifyDataSetChanged, so the view appears the next time the list queries
     * the adapter.
     */
    public void setCustomView(View view) {
        mCustomView = view;
    }

    /**
     * A fresh list is built on every call. For example, 3 categories, a custom view and 10 items
     * give 14 entries, with the custom view at index 3 and items starting at index 4.
     */
    public List<Object> getData() {
        List<Object> list = Lists.newArrayList();
        if (mCategories != null) {
            list.addAll(mCategories);
        }
        if (mLocations != null) {
            list.addAll(mLocations);
        }
        if (mCustomView != null) {
            list.add(mCustomView);
        }
        if (mItems != null) {
            list.addAll(mItems);
        }
        return list;
    }

    @Override
    public int getCount() {
        return getData().size();
    }

    @Override
    public Object getItem(int i) {
        return getData().get(i);
    }

    /**
     * Categories and locations give their own ids. Modules give theirs only when they are
     * Listings; anything else, including the custom view, gets 0.
     */
    @Override
    public long getItemId(int i) {
        Object obj = getItem(i);
        long id = 0;
        if (obj != null) {
            if (obj instanceof Category) {
                id = ((Category)obj).getId();
            } else if (obj instanceof Location) {
                id = Long.valueOf(((Location)obj).getId());
            } else if (obj instanceof Listing) {
                id = ((Module)obj).getId();
            }
        }
        return id;
    }

    @Override
    public int getViewTypeCount() {
        // TYPE_CATEGORY and TYPE_MODULE are the real row types. The custom view reports
        // IGNORE_ITEM_VIEW_TYPE, so it is not among the counted types.
        return mCustomView != null ? 2 : 3;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        // The custom view is matched first and returned as is, ignoring convertView.
        if (mCustomView != null && mCustomView.equals(item)) {
            return mCustomView;
        } else if (item instanceof Category) {
            return getCategoryView(position, convertView, parent, (Category)item);
        } else if (item instanceof Location) {
            return getLocationView(position, convertView, parent, (Location)item);
        }
        // Any other entry is taken to be an item and cast to T without a check.
        return getModuleView(position, convertView, parent, (T)item);
    }

    public View getCategoryView(int position, View convertView, ViewGroup parent,
            Category cat) {
        TextView view;
        // A recycled view is reused only when it is a TextView; otherwise a fresh row is inflated.
        if (convertView != null && convertView instanceof TextView) {
            view = (TextView)convertView;
        } else {
            view = (TextView)mInflater.inflate(R.layout.list_category_item_view,
                    parent, false);
        }

        // Position is the index in the joined list. With 8 categories, rows 0 to 4 show "Name
        // (count)", and rows 5 to 7 all show the more_categories label.
        if (position < 5) {
            view.setText(cat.getName() + " (" + cat.getActiveItems() + ")");
        } else {
            view.setText(R.string.more_categories);
        }
        return view;
    }

    public View getLocationView(int position, View convertView,
            ViewGroup parent, Location loc) {
        TextView view;
        if (convertView != null && convertView instanceof TextView) {
            view = (TextView)convertView;
        } else {
            view = (TextView)mInflater.inflate(R.layout.list_category_item_view,
                    parent, false);
        }

        // The same cut-off applies here: rows at positions 0 to 4 show the title and count, and
        // later rows show more_locations.
        if (position < 5) {
            view.setText(loc.getTitle() + " (" + loc.getCountActiveItens() + ")");
        } else {
            view.setText(R.string.more_locations);
        }
        return view;
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // A null entry is treated as an error rather than given a row type.
        if (item == null)
            throw new UnknownError("Unknown type at " + position);
        // Categories and locations share the text row type; module rows are type 1, and the custom
        // view is never recycled.
        return item instanceof Category || item instanceof Location ? TYPE_CATEGORY
                : item == mCustomView ? IGNORE_ITEM_VIEW_TYPE : TYPE_MODULE;
    }

    /**
     * Subclasses build module rows. Because all modules share type 1, convertView may be a
     * recycled module row of that same layout.
     */
    public abstract View getModuleView(int position, View convertView, ViewGroup parent, T item);
}
