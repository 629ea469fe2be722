/*
 * Tests the listing detail screen against the stub server. Before each test a launcher fetches the
 * module configuration and a configuration with reviews enabled, because the tabs depend on both.
 * open starts ListingActivity with a listing id and a deal flag and waits until its container has
 * content. tabs reads the custom tab labels, and page switches the pager and reads what it shows.
 * The tests cover which tabs appear and which one opens, the overview, reviews and deal pages, the
 * error dialog, and ReviewAdapter's distance order.
 */
package com.garbetra.ui;

import static com.garbetra.StubEnvironment.pointAppAtStub;
import static com.garbetra.StubEnvironment.settle;
import static com.garbetra.StubEnvironment.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallaza.R;
import com.garbetra.StartDriver;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.model.Configuration;
import com.garbetra.lib.api.client.model.ModuleConfResult;
import com.garbetra.lib.api.client.model.Review;
import com.garbetra.location.LocationUtils;
import com.garbetra.ui.activity.MainActivity;
import com.garbetra.ui.activity.listing.ListingActivity;
import com.garbetra.ui.adapter.ReviewAdapter;
import com.garbetra.ui.fragment.listing.ListingOverviewFragment;
import com.garbetra.util.ConfigurationManager;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** A listing's detail: its tabs, overview, reviews and deal, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListingDetailTest {

	@Before
	public void fetchTheConfigurationsAsTheLauncherDoes() throws Exception {
		pointAppAtStub();
		// Clearing the singleton makes the wait below end only on this launcher's own fetch.
		ModuleConfResult.setInstance(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> ModuleConfResult.getInstance() != null
				&& ConfigurationManager.from(RuntimeEnvironment.getApplication()).restore().isReviewEnabled());
	}

	private static ListingActivity open(long id, boolean deal) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingActivity.class)
				.putExtra(ListingActivity.EXTRA_LISTING_ID, id).putExtra(ListingActivity.EXTRA_IS_DEAL, deal);
		ListingActivity activity = Robolectric.buildActivity(ListingActivity.class, intent).setup().get();
		// The container gets a child once the listing's answer has arrived, and settle then lets
		// remaining layout work run.
		waitFor(() -> ((FrameLayout) activity.findViewById(R.id.container)).getChildCount() > 0);
		settle(100);
		return activity;
	}

	private static List<CharSequence> tabs(ListingActivity activity) {
		List<CharSequence> tabs = new ArrayList<>();
		ActionBar bar = activity.getSupportActionBar();
		// The navigation mode is checked in the loop condition, so a screen without tabs yields an
		// empty list.
		for (int i = 0; bar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS && i < bar.getTabCount(); i++) {
			// Tab labels live in each tab's custom view, so they are read from that TextView.
			tabs.add(((TextView) bar.getTabAt(i).getCustomView()).getText());
		}
		return tabs;
	}

	private static List<String> page(ListingActivity activity, int index) throws Exception {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index, false);
		settle(300);
		return StartDriver.visibleTexts(activity.findViewById(R.id.pager));
	}

	@Test
	public void aListingWithReviewsAndADealOpensOnTheDealTab() throws Exception {
		ListingActivity activity = open(1, true);
		assertEquals(List.of("Overview", "Reviews", "Deal"), tabs(activity));
		// With the deal flag set, the screen opens on the last tab, the deal at index 2.
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		List<String> deal = StartDriver.visibleTexts(activity.findViewById(R.id.pager));
		assertTrue(deal.toString(), deal.contains("Two chowders for one") && deal.contains("Harbor Fish House"));

		List<String> overview = page(activity, 0);
		assertTrue(overview.toString(), overview.contains("1 of 2") && overview.contains("12 Atlantic Ave, Boston"));
		// The overview shows two check-in entries.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.checkIns)).getChildCount());
		List<String> reviews = page(activity, 1);
		assertTrue(reviews.toString(), reviews.contains("Best chowder") && reviews.contains("Busy on Fridays"));
	}

	@Test
	public void theTabsFollowTheModuleConfigAndTheConfiguration() throws Exception {
		// Listing 2 gets only two tabs even with the deal flag, and listing 3 gets none, with the
		// overview fragment placed directly in the container.
		assertEquals(List.of("Overview", "Reviews"), tabs(open(2, true)));
		ListingActivity single = open(3, false);
		assertEquals(List.of(), tabs(single));
		assertTrue(single.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListingOverviewFragment);

		// Saving a configuration with reviews disabled drops the Reviews tab, so the deal tab
		// moves to index 1.
		ConfigurationManager.from(single).save(ClientRequest.GSON.fromJson(
				"{\"reviewEnabled\":false,\"reviewListingEnabled\":true}", Configuration.class));
		ListingActivity noReviews = open(1, true);
		assertEquals(List.of("Overview", "Deal"), tabs(noReviews));
		assertEquals(1, ((ViewPager) noReviews.findViewById(R.id.pager)).getCurrentItem());

		// With no module configuration and no deal flag, listing 1 opens without tabs.
		ModuleConfResult.setInstance(null);
		assertEquals(List.of(), tabs(open(1, false)));
	}

	@Test
	public void aFailureShowsTheErrorDialogWhoseButtonClosesTheScreen() throws Exception {
		// A wrong key makes the request fail. The intent below carries no listing id.
		pointAppAtStub("wrong-key");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingActivity.class);
		// An activity finished before its failure arrives must show no dialog, as the null check
		// after settling confirms.
		Robolectric.buildActivity(ListingActivity.class, intent).setup().get().finish();
		settle(500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ListingActivity activity = Robolectric.buildActivity(ListingActivity.class, intent).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The dialog's neutral button must finish the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitFor(activity::isFinishing);
	}

	/**
	 * The adapter sorts by distance from LAST_LOCATION. From Boston, Cambridge is about 3.5 km
	 * away and Salem about 22 km, so Cambridge comes first. The review with no listing and the
	 * listing with no coordinates follow, "none" ahead of "unplaced" as in the input.
	 */
	@Test
	public void reviewsOrderByDistanceWithUnplacedListingsLastAndShowTheirListingOnlyWhenGiven() {
		android.location.Location boston = new android.location.Location("gps");
		boston.setLatitude(42.36);
		boston.setLongitude(-71.06);
		LocationUtils.LAST_LOCATION = boston;
		List<Review> reviews = ClientRequest.GSON.fromJson("[{\"title\":\"salem\",\"listing\":{\"title\":\"S\",\"latitude\":42.52,\"longitude\":-70.9}},"
				+ "{\"title\":\"none\"},{\"title\":\"cambridge\",\"listing\":{\"title\":\"C\",\"latitude\":42.37,\"longitude\":-71.1}},"
				+ "{\"title\":\"unplaced\",\"listing\":{\"title\":\"U\"}}]",
				new TypeToken<ArrayList<Review>>() {}.getType());
		ReviewAdapter adapter = new ReviewAdapter(RuntimeEnvironment.getApplication(), reviews);
		adapter.orderByDistance();
		assertEquals(List.of("cambridge", "salem", "none", "unplaced"), List.of(adapter.getItem(0).getTitle(),
				adapter.getItem(1).getTitle(), adapter.getItem(2).getTitle(), adapter.getItem(3).getTitle()));

		// A review whose listing has a position shows the distance view.
		View placed = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals(View.VISIBLE, placed.findViewById(R.id.distance).getVisibility());
		adapter.clear();
		adapter.add(ClientRequest.GSON.fromJson("{\"title\":\"plain\"}", Review.class));
		View plain = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		// A review without a listing hides the listing title.
		assertEquals(View.GONE, plain.findViewById(R.id.listingTitle).getVisibility());
	}
}
