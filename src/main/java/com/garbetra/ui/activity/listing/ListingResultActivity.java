/*
 * Shows listing search results in a single fragment and opens ListingActivity for the item the
 * user picks. The query comes from intent extras: either a parcelable Location or keyword and
 * location strings. Selections arrive through the OnModuleSelectionListener callback.
 */
package com.garbetra.ui.activity.listing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gallaza.R;
import com.garbetra.OnModuleSelectionListener;
import com.garbetra.lib.api.client.model.Location;
import com.garbetra.lib.api.client.model.Module;
import com.garbetra.ui.activity.SearchableActivity;
import com.garbetra.ui.fragment.listing.ListingResultFragment;

public class ListingResultActivity extends SearchableActivity implements
        OnModuleSelectionListener {
    /**
     * Extra keys: the by-location key carries a parcelable Location, while the keyword and
     * location keys carry plain strings.
     */
    public static final String EXTRA_BY_LOCATION = "extra:byLocation";
    public static final String EXTRA_CATEGORY = "extra:category";
    public static final String EXTRA_KEYWORD = "extra:keyword";
    public static final String EXTRA_LOCATION = "extra:location";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);
        setupFinishOnUp();

        Location byLocation = getIntent().getParcelableExtra(EXTRA_BY_LOCATION);
        String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        String location = getIntent().getStringExtra(EXTRA_LOCATION);

        Fragment fragment;
        // A parcelable location wins, and the keyword and location strings are then ignored.
        // Otherwise both strings are passed as found, and either may be null.
        if (byLocation != null) {
            fragment = ListingResultFragment.newInstance(byLocation);
        } else {
            fragment = ListingResultFragment.newInstance(keyword, location);
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void onModuleSelected(int position, Module module) {
        Intent intent = new Intent(this, ListingActivity.class);
        // The deal flag is not set, so ListingActivity opens on its overview page.
        intent.putExtra(ListingActivity.EXTRA_LISTING_ID, module.getId());
        startActivity(intent);
    }

}
