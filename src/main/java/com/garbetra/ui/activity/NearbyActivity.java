/*
 * Shows listings nearest the device by putting a nearby ListingResultFragment into the default
 * container, titled from the intent, and opens ListingActivity for the item the fragment reports
 * as selected. The fragment is added only when the intent's module extra is the Listing class;
 * otherwise the container stays empty.
 */
package com.garbetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.gallaza.R;
import com.garbetra.OnModuleSelectionListener;
import com.garbetra.lib.api.client.model.Listing;
import com.garbetra.lib.api.client.model.Module;
import com.garbetra.ui.activity.listing.ListingActivity;
import com.garbetra.ui.fragment.listing.ListingResultFragment;

/**
 * The items of one module (extra "module", a class) nearest the device first, under the extra
 * "title".
 */
public class NearbyActivity extends BaseActivity implements OnModuleSelectionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default);
		setupFinishOnUp();
		setTitle(getIntent().getStringExtra("title"));

		// On a restored state the fragment manager brings the old fragment back itself, so adding
		// here would stack a second copy.
		if (savedInstanceState == null && Listing.class.equals(getIntent().getSerializableExtra("module"))) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, ListingResultFragment.newNearbyInstance())
					.commit();
		}
	}

	@Override
	public void onModuleSelected(int position, Module module) {
		Intent intent = new Intent(this, ListingActivity.class);
		intent.putExtra(ListingActivity.EXTRA_LISTING_ID, module.getId());
		startActivity(intent);
	}
}
