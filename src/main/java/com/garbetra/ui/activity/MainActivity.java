/*
 * Builds the launcher in order. Location tracking starts first, then the tab pager is built, then
 * two background requests fetch the configuration and the module config. The tab fragments report
 * selections here: listings open ListingActivity, locations go to a shared helper, and category
 * picks push a fragment onto the back stack.
 */
package com.garbetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;

import com.gallaza.R;
import com.garbetra.OnLocationSelectedListener;
import com.garbetra.OnLocationSelectionListenerImpl;
import com.garbetra.OnModuleSelectionListener;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.RequestListener;
import com.garbetra.lib.api.client.constant.Resource;
import com.garbetra.lib.api.client.model.BaseResult;
import com.garbetra.lib.api.client.model.Category;
import com.garbetra.lib.api.client.model.Configuration;
import com.garbetra.lib.api.client.model.EventCategoryResult;
import com.garbetra.lib.api.client.model.Listing;
import com.garbetra.lib.api.client.model.Location;
import com.garbetra.lib.api.client.model.Module;
import com.garbetra.lib.api.client.model.ModuleConfResult;
import com.garbetra.location.LocationUtils;
import com.garbetra.ui.activity.listing.ListingActivity;
import com.garbetra.ui.adapter.FragActionBarPagerAdapter;
import com.garbetra.ui.fragment.GenericCategoryFragment;
import com.garbetra.ui.fragment.event.EventResultFragment;
import com.garbetra.ui.fragment.event.EventSectionedResultFragment;
import com.garbetra.ui.fragment.listing.ListingHomeFragment;
import com.garbetra.util.ConfigurationManager;
import com.garbetra.util.Logger;

/**
 * The launcher: tabs for the listing home, the event calendar and the event categories. It
 * fetches the directory's configuration and module config that the other screens read.
 */
public class MainActivity extends BaseActivity implements OnModuleSelectionListener,
		OnLocationSelectedListener, GenericCategoryFragment.OnCategorySelectionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default);
		// Starts the process-wide tracking that the LocationUtils distance helpers read; a
		// repeated onCreate does not register again.
		LocationUtils.startLocationUpdates(this);

		// Given an id because it is created in code rather than inflated.
		ViewPager pager = new ViewPager(this);
		pager.setId(R.id.pager);
		((ViewGroup) findViewById(R.id.container)).addView(pager);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		FragActionBarPagerAdapter adapter = new FragActionBarPagerAdapter(this, pager);
		adapter.addTab(actionBar.newTab().setText(R.string.listings), ListingHomeFragment.class, null);
		adapter.addTab(actionBar.newTab().setText(R.string.events), EventSectionedResultFragment.class, null);
		// The third tab reuses the arguments that newInstance builds for event categories, so the
		// pager creates that fragment itself from them.
		adapter.addTab(actionBar.newTab().setText(R.string.categories), GenericCategoryFragment.class,
				GenericCategoryFragment.newInstance(EventCategoryResult.class).getArguments());

		// No builder parameters: the URL carries only the static settings, the resource and page
		// 1.
		ClientRequest configuration = new ClientRequest.Builder(Configuration.class).create();
		configuration.setRequestListener(new Fetch<Configuration>() {
			@Override
			public void onSuccess(Configuration result) {
				// Saved for other screens; if the request fails, nothing is saved, because Fetch
				// only logs the failure.
				ConfigurationManager.from(MainActivity.this).save(result);
			}
		});
		configuration.asyncGet();

		ClientRequest moduleConf = new ClientRequest.Builder(ModuleConfResult.class).create();
		moduleConf.setRequestListener(new Fetch<ModuleConfResult>() {
			@Override
			public void onSuccess(ModuleConfResult result) {
				// Sets the process-wide instance that hasReview and hasDeal are called on;
				// getInstance returns null until this answer arrives.
				ModuleConfResult.setInstance(result);
			}
		});
		// Both requests run at once on separate threads, so either may finish first.
		moduleConf.asyncGet();
	}

	@Override
	public void onModuleSelected(int position, Module module) {
		// Only listings lead anywhere; any other selected module is ignored.
		if (module instanceof Listing) {
			Intent intent = new Intent(this, ListingActivity.class);
			intent.putExtra(ListingActivity.EXTRA_LISTING_ID, module.getId());
			startActivity(intent);
		}
	}

	@Override
	public void onLocationSelected(int position, Location location, Resource resource) {
		new OnLocationSelectionListenerImpl(this).onLocationSelected(position, location, resource);
	}

	@Override
	public void onCategorySelected(int position, Category category, Resource resource) {
		// A view-all entry lists the category's events; any other category drills into its
		// subcategories.
		Fragment fragment = category.isViewAll() ? EventResultFragment.newInstance(category)
				: GenericCategoryFragment.newInstance(EventCategoryResult.class, category);
		// The fragment goes over the pager in the same container and onto the back stack, so Back
		// returns to the tabs.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, fragment)
				.addToBackStack(null)
				.commit();
	}

	/**
	 * Shared listener for the background fetches: failures are logged, cancels are ignored, and
	 * subclasses supply only onSuccess.
	 */
	private abstract static class Fetch<T extends BaseResult> implements RequestListener<T> {
		@Override
		public void onFail(Throwable cause) {
			Logger.e(cause.getMessage(), cause);
		}

		@Override
		public void onCancel() {
		}
	}
}
