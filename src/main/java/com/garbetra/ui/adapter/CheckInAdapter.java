/*
 * Renders check-ins as rows with a rounded avatar, an author-and-date line, and the quick tip. Row
 * views are recycled through a Holder kept in each view's tag. The image options are set once in
 * the constructor and shared by every row.
 */
package com.garbetra.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaza.R;
import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.garbetra.lib.api.client.model.CheckIn;

import java.util.List;

public class CheckInAdapter extends ArrayAdapter<CheckIn> {
    private ImageOptions mOpts = new ImageOptions();
    private LayoutInflater mInflater;

    public CheckInAdapter(Context context, List<CheckIn> checkIns) {
        super(context, R.layout.list_checkin_item_view, R.id.title, checkIns);

        // Avatars are drawn with rounded corners and cached in memory and on disk.
        mOpts.round = 100;
        mOpts.memCache = true;
        mOpts.fileCache = true;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflation and child lookup happen only for fresh rows; recycled rows already carry their
        // Holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_checkin_item_view, parent, false);

            holder = new Holder();
            holder.image = (ImageView)convertView.findViewById(R.id.image);
            holder.publishInfo = (TextView)convertView.findViewById(R.id.publishInfo);
            holder.quickTip = (TextView)convertView.findViewById(R.id.quickTip);
            convertView.setTag(holder);
        }

        holder = (Holder)convertView.getTag();
        CheckIn item = getItem(position);

        AQuery aq = new AQuery(holder.image);
        aq.image(item.getAvatarUrl(), mOpts);

        // The line is the author alone when there is no added date; otherwise the author, a space,
        // and the date formatted by dt_fmt_review_list_item.
        StringBuilder addedSb = new StringBuilder(item.getAuthor());
        if (item.getAdded() != null)
            addedSb.append(" " + getContext().getString(R.string.dt_fmt_review_list_item, item.getAdded()));
        holder.publishInfo.setText(addedSb.toString());
        holder.quickTip.setText(item.getQuickTip());
        return convertView;
    }

    /**
     * Holds the row's child views so they are found once per inflated row.
     */
    class Holder {
        ImageView image;
        TextView publishInfo;
        TextView quickTip;
    }
}
