/*
 * Pages a list of photos in a ViewPager, with one inflated page per photo showing its image,
 * caption, description and an "n of total" counter. Pages are plain views: instantiateItem adds
 * each page to the container and returns it as its key, destroyItem removes it, and
 * isViewFromObject compares by identity. Only the pager constructor sets the pager and context
 * that instantiateItem and getPageTitle read.
 */
package com.garbetra.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallaza.R;
import com.androidquery.AQuery;
import com.garbetra.lib.api.client.model.Photo;

import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {
    private List<Photo> mImages;
    private ViewPager mPager;
    private Context mContext;

    /**
     * The inflater and the "of" string both use this pager's context.
     */
    public GalleryPagerAdapter(ViewPager pager, List<Photo> images) {
        this(images);
        mPager = pager;
        mContext = mPager.getContext();
    }

    /**
     * With this constructor alone, mPager stays null, so getPageTitle returns an empty title for
     * every page.
     */
    public GalleryPagerAdapter(List<Photo> images) {
        mImages = images;
    }

    @Override
    public int getCount() {
        // A null photo list counts as zero pages.
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        LayoutInflater inf = LayoutInflater.from(mContext);
        View view = inf.inflate(R.layout.gallery_view_page, container, false);

        Photo image = mImages.get(position);
        AQuery aq = new AQuery(view);
        aq.id(R.id.image).image(image.getImageUrl(), true, true)
                .backgroundColor(Color.TRANSPARENT);
        aq.id(R.id.caption).text(image.getCaption());
        aq.id(R.id.description).text(image.getDescription());
        // For example, the first of five photos shows "1 of 5", using the localized "of".
        aq.id(R.id.counter).text((position + 1) + " " +
                mContext.getString(R.string.of) + " " + getCount());

        container.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only the page currently selected gets a title; every other position returns an empty
        // string.
        if (mPager == null || mPager.getCurrentItem() != position) {
            return "";
        }
        return (position + 1) + " " +
                mContext.getString(R.string.of) + " " + getCount();
    }


}
