/*
 * Shows a location picker fragment, and when a location is chosen opens ListingResultActivity
 * filtered by it. The fragment reports the choice back through the OnLocationSelectionListener
 * callback that this activity implements.
 */
package com.garbetra.ui.activity.listing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gallaza.R;
import com.garbetra.lib.api.client.constant.Resource;
import com.garbetra.lib.api.client.model.Location;
import com.garbetra.ui.activity.BaseActivity;
import com.garbetra.ui.fragment.LocationResultFragment;

public class ListingLocationAcitvity extends BaseActivity implements
        LocationResultFragment.OnLocationSelectionListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);
        setupFinishOnUp();

        Fragment fragment = new LocationResultFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void onLocationSelected(int position, Location location,
            Resource resource) {
        // Only the location is forwarded; position and resource are not used. This activity stays
        // on the back stack beneath the results.
        Intent i = new Intent(this, ListingResultActivity.class);
        i.putExtra(ListingResultActivity.EXTRA_BY_LOCATION, location);
        startActivity(i);
    }
}
