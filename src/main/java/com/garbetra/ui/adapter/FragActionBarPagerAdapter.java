/*
 * Binds a ViewPager to the action bar's tabs by acting as the pager's adapter, its page listener
 * and the listener of each tab added here. Each addTab call keeps a TabInfo (fragment class and
 * arguments) in the list and as the tab's tag, so one list index serves as both page position and
 * tab navigation index. Swiping selects the matching tab, and selecting a tab finds its tag in the
 * list to move the pager; page fragments are created from the stored class name.
 */
package com.garbetra.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments in a ViewPager, kept in step with the action bar's tabs: choosing a tab
 * shows its page, and paging selects the tab.
 */
public class FragActionBarPagerAdapter extends FragmentPagerAdapter implements
		ActionBar.TabListener, ViewPager.OnPageChangeListener {
	private final Context mContext;
	private final ActionBar mActionBar;
	private final ViewPager mViewPager;
	private final List<TabInfo> mTabs = new ArrayList<TabInfo>();

	public FragActionBarPagerAdapter(ActionBarActivity activity, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
		mActionBar = activity.getSupportActionBar();
		mViewPager = pager;
		mViewPager.setAdapter(this);
		mViewPager.addOnPageChangeListener(this);
	}

	/**
	 * The TabInfo is listed and the adapter notified before the action bar gets the tab, because
	 * adding a tab can select it at once and onTabSelected must then find its tag.
	 */
	public void addTab(ActionBar.Tab tab, Class<?> cls, Bundle args) {
		TabInfo info = new TabInfo(cls, args);
		tab.setTag(info);
		tab.setTabListener(this);
		mTabs.add(info);
		notifyDataSetChanged();
		mActionBar.addTab(tab);
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		return Fragment.instantiate(mContext, info.cls.getName(), info.args);
	}

	@Override
	public void onPageSelected(int position) {
		mActionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// indexOf compares TabInfo objects by identity, as TabInfo does not override equals; a tag
		// not in the list gives -1 and is ignored.
		int position = mTabs.indexOf(tab.getTag());
		if (position >= 0) {
			mViewPager.setCurrentItem(position);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	private static final class TabInfo {
		private final Class<?> cls;
		private final Bundle args;

		TabInfo(Class<?> cls, Bundle args) {
			this.cls = cls;
			this.args = args;
		}
	}
}
