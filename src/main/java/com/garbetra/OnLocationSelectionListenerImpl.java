/*
 * Starts one of two listing activities for a chosen location, using the context given at
 * construction. Both intents carry the location under the same extra key.
 */
package com.garbetra;

import android.content.Context;
import android.content.Intent;

import com.garbetra.lib.api.client.constant.Resource;
import com.garbetra.lib.api.client.model.Location;
import com.garbetra.ui.activity.listing.ListingLocationAcitvity;
import com.garbetra.ui.activity.listing.ListingResultActivity;

/**
 * Redirects to the ListingLocations activity when the selected location has id "0",
 * otherwise to the ListingResults activity.
 */
public class OnLocationSelectionListenerImpl implements OnLocationSelectedListener {
    private Context mContext;

    public OnLocationSelectionListenerImpl(Context context) {
        mContext = context;
    }

    @Override
    public void onLocationSelected(int position, Location location, Resource resource) {
        // Compares the id as a string, so only an id of exactly "0" takes this branch; a null id
        // throws.
        if(location.getId().equals("0")){
            Intent i = new Intent(mContext, ListingLocationAcitvity.class);
            i.putExtra(ListingResultActivity.EXTRA_BY_LOCATION, location);
            mContext.startActivity(i);
        }else{
            Intent i = new Intent(mContext, ListingResultActivity.class);
            i.putExtra(ListingResultActivity.EXTRA_BY_LOCATION, location);
            mContext.startActivity(i);
        }
    }
}
