/*
 * Merges a base adapter with a sorted array of section headers into one list, each header taking a
 * position of its own ahead of the base row it labels. Every position query goes through resolve,
 * which maps a combined position to a Section or to a base adapter position; each override then
 * handles the header or forwards to the base adapter. Headers use one extra view type numbered
 * after the base adapter's types and are never enabled.
 */
package com.garbetra.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Puts header rows (a TextView layout) into another adapter's rows: each Section's header stands
 * before the base row at its first position. getItem gives the Section for a header.
 */
public class SimpleSectionedListAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final int mSectionResourceId;
	private final BaseAdapter mBaseAdapter;
	private Section[] mSections = new Section[0];

	public SimpleSectionedListAdapter(Context context, int sectionResourceId, BaseAdapter baseAdapter) {
		mInflater = LayoutInflater.from(context);
		mSectionResourceId = sectionResourceId;
		mBaseAdapter = baseAdapter;
		// Forwarding the base adapter's notifications makes the list re-read counts and rows after
		// the base data changes.
		mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setSections(Section[] sections) {
		// The clone keeps the caller's array in its order; resolve relies on ascending
		// firstPosition.
		mSections = sections.clone();
		Arrays.sort(mSections, new Comparator<Section>() {
			@Override
			public int compare(Section lhs, Section rhs) {
				return lhs.firstPosition - rhs.firstPosition;
			}
		});
		notifyDataSetChanged();
	}

	/**
	 * The Section at this position, or the base adapter's position as an Integer.
	 */
	private Object resolve(int position) {
		int headers = 0;
		for (Section section : mSections) {
			// Example with sections at base positions 0 and 2: position 0 is the first header, 1
			// and 2 are base rows 0 and 1, position 3 is the second header (2 plus one header
			// before it), and position 4 is base row 2.
			int sectionPosition = section.firstPosition + headers;
			if (position == sectionPosition) {
				return section;
			}
			if (position < sectionPosition) {
				break;
			}
			headers++;
		}
		return position - headers;
	}

	@Override
	public int getCount() {
		return mBaseAdapter.getCount() + mSections.length;
	}

	@Override
	public Object getItem(int position) {
		Object resolved = resolve(position);
		return resolved instanceof Section ? resolved : mBaseAdapter.getItem((Integer) resolved);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return mBaseAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		Object resolved = resolve(position);
		return resolved instanceof Section ? mBaseAdapter.getViewTypeCount()
				: mBaseAdapter.getItemViewType((Integer) resolved);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		Object resolved = resolve(position);
		return !(resolved instanceof Section) && mBaseAdapter.isEnabled((Integer) resolved);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object resolved = resolve(position);
		if (resolved instanceof Section) {
			TextView view = convertView != null ? (TextView) convertView
					: (TextView) mInflater.inflate(mSectionResourceId, parent, false);
			view.setText(((Section) resolved).title);
			return view;
		}
		return mBaseAdapter.getView((Integer) resolved, convertView, parent);
	}

	public static class Section {
		private final int firstPosition;
		private final CharSequence title;

		public Section(int firstPosition, CharSequence title) {
			this.firstPosition = firstPosition;
			this.title = title;
		}

		public CharSequence getTitle() {
			return title;
		}
	}
}
