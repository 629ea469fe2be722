/*
 * Shows reviews as rows with the reviewer's avatar, title, reviewer line, content and rating. When
 * the review carries a listing, the row also shows the listing's title, a detail link and its
 * distance. orderByDistance sorts the adapter's items in place by distance from the device's
 * position, which it gets from LocationUtils, and moves reviews without a usable position to the
 * end.
 */
package com.garbetra.ui.adapter;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.gallaza.R;
import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.garbetra.lib.api.client.annotation.ApiResource;
import com.garbetra.lib.api.client.constant.Resource;
import com.garbetra.lib.api.client.model.Listing;
import com.garbetra.lib.api.client.model.MapItem;
import com.garbetra.lib.api.client.model.Review;
import com.garbetra.location.LocationUtils;
import com.garbetra.ui.widget.DistanceTextView;

import java.util.Comparator;
import java.util.List;

@ApiResource(Resource.REVIEW)
public class ReviewAdapter extends ArrayAdapter<Review> {
    /**
     * Shared by every row: rounded avatars, cached in memory and on disk.
     */
    private final ImageOptions mImgOpts = new ImageOptions();

    public ReviewAdapter(Context context, List<Review> reviews) {
        super(context, R.layout.list_review_list_item_view, R.id.title,
                reviews);
        mImgOpts.fileCache = true;
        mImgOpts.memCache = true;
        mImgOpts.round = 100;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or recycles the row and fills R.id.title from the item's string
        // form; the title is then overwritten below.
        View rowView = super.getView(position, convertView, parent);

        Review r = getItem(position);
        AQuery aq = new AQuery(rowView);
        aq.id(R.id.image).image(r.getReviewerAvatarUrl(), mImgOpts);
        aq.id(R.id.title).text(r.getTitle());
        // The line reads as the reviewer name, " - ", the reviewer location, then the date
        // formatted by dt_fmt_review_list_item.
        aq.id(R.id.publishInfo).text(r.getReviewerName() + " - " + r.getReviewerLocation()
                + " " + getContext().getString(R.string.dt_fmt_review_list_item, r.getDateTime()));
        aq.id(R.id.description).text(r.getContent());
        aq.id(R.id.ratingBar).rating(r.getRating());
        Listing listing = r.getListing();
        // Visibility is set in both branches because rows are recycled, and a row that once showed
        // a listing would otherwise keep those views visible.
        if (listing != null) {
            aq.id(R.id.listingTitle).text(listing.getTitle()).visible();
            aq.id(R.id.viewListingDetail).visible();
            DistanceTextView distance = (DistanceTextView)aq
                    .id(R.id.distance).visible().getView();
            // The distance view gets the listing's coordinates and works out the displayed
            // distance from them.
            distance.init(listing.getLatitude(), listing.getLongitude());
        } else {
            aq.id(R.id.listingTitle).gone();
            aq.id(R.id.viewListingDetail).gone();
            aq.id(R.id.distance).gone();
        }

        return rowView;
    }

    public void orderByDistance() {
        // ArrayAdapter.sort reorders the backing items and notifies the list, so the new order
        // shows at once.
        sort(new Comparator<Review>() {
            @Override
            public int compare(Review lhs, Review rhs) {
                // Only listings that are MapItems supply coordinates; any other listing counts as
                // unplaced.
                MapItem leftItem = lhs.getListing() instanceof MapItem ? (MapItem)lhs.getListing() : null;
                MapItem rightItem = rhs.getListing() instanceof MapItem ? (MapItem)rhs.getListing() : null;

                // Reviews without a mappable listing, or whose listing has no position (0, 0), go
                // last, equal among themselves.
                boolean leftUnplaced = leftItem == null
                        || leftItem.getLatitude() == 0 && leftItem.getLongitude() == 0;
                boolean rightUnplaced = rightItem == null
                        || rightItem.getLatitude() == 0 && rightItem.getLongitude() == 0;
                // Boolean.compare ranks false before true. So with the left placed and the right
                // unplaced, it returns -1 and the placed review goes first.
                if (leftUnplaced || rightUnplaced)
                    return Boolean.compare(leftUnplaced, rightUnplaced);

                Location locationLeft = new Location("");
                locationLeft.setLatitude(leftItem.getLatitude());
                locationLeft.setLongitude(leftItem.getLongitude());
                // The distance to the current position is worked out again for both sides on every
                // comparison.
                double dLeft = LocationUtils.getDistanceFromMeInMeters(locationLeft);

                Location locationRight = new Location("");
                locationRight.setLatitude(rightItem.getLatitude());
                locationRight.setLongitude(rightItem.getLongitude());
                double dRight = LocationUtils.getDistanceFromMeInMeters(locationRight);

                // For example, 120 m on the left against 950 m on the right gives -1, so the
                // nearer review's listing comes first.
                return dLeft < dRight ? -1 : dLeft > dRight ? 1 : 0;
            }
        });
    }
}
