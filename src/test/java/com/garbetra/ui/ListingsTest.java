/*
 * Tests the listing screens against the stub server: the home list in MainActivity, all locations,
 * listing results with their sort box and paging, nearby listings and search. list finds
 * R.id.listView, and titles keeps only Module items, so location, label and header rows are left
 * out. results starts ListingResultActivity with the extras of a given intent. click performs an
 * item click and returns the intent Robolectric recorded. sortLabels opens the order dialog and
 * reads its items. setUp points the app at the server with the valid key before each test.
 */
package com.garbetra.ui;

import static com.garbetra.StubEnvironment.pointAppAtStub;
import static com.garbetra.StubEnvironment.server;
import static com.garbetra.StubEnvironment.settle;
import static com.garbetra.StubEnvironment.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.gallaza.R;
import com.garbetra.StartDriver;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.model.Listing;
import com.garbetra.lib.api.client.model.Location;
import com.garbetra.lib.api.client.model.Module;
import com.garbetra.location.LocationUtils;
import com.garbetra.ui.activity.MainActivity;
import com.garbetra.ui.activity.NearbyActivity;
import com.garbetra.ui.activity.listing.ListingActivity;
import com.garbetra.ui.activity.listing.ListingLocationAcitvity;
import com.garbetra.ui.activity.listing.ListingResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Listing home, all locations, listing results, nearby and search, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListingsTest {

	@Before
	public void setUp() throws Exception {
		pointAppAtStub();
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.listView);
	}

	static List<String> titles(Activity activity) {
		List<String> titles = new ArrayList<>();
		ListView list = list(activity);
		for (int i = 0; i < list.getCount(); i++) {
			// Only Module items are listings here, so location and label rows do not count.
			if (list.getItemAtPosition(i) instanceof Module) {
				titles.add(((Module) list.getItemAtPosition(i)).getTitle());
			}
		}
		return titles;
	}

	static Activity results(Intent intent) throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ListingResultActivity.class);
		// putExtras copies only the extras of the passed intent, not its target. A null intent
		// starts the screen with no filter.
		return Robolectric.buildActivity(ListingResultActivity.class, intent == null ? start : start.putExtras(intent)).setup().get();
	}

	private static Intent click(Activity activity, int position) {
		// Positions count header rows, as in getItemAtPosition.
		list(activity).performItemClick(null, position, 0);
		// getNextStartedActivity removes the recorded intent, so each click reads the intent it
		// caused.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static List<CharSequence> sortLabels(Activity activity) {
		activity.findViewById(R.id.orderSelection).performClick();
		// The click has just opened the order dialog, so the latest dialog is that one.
		return Arrays.asList(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems());
	}

	@Test
	public void homeRoutesLocationsListingsAndTheNearbyHeader() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// More than ten rows means the home answer has filled the list.
		waitFor(() -> list(home).getCount() > 10);

		// With one header, position 0 is the nearby header, 1 the first location, 6 the entry for
		// all locations and 10 the first listing, with id 1.
		Intent intent = click(home, 1);
		assertEquals(ListingResultActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Boston", ((Location) intent.getParcelableExtra(ListingResultActivity.EXTRA_BY_LOCATION)).getTitle());
		assertEquals(ListingLocationAcitvity.class.getName(), click(home, 6).getComponent().getClassName());
		intent = click(home, 10);
		assertEquals(1L, intent.getLongExtra(ListingActivity.EXTRA_LISTING_ID, 0));
		intent = click(home, 0);
		assertEquals(NearbyActivity.class.getName(), intent.getComponent().getClassName());
		// The nearby header passes the Listing class as the "module" serializable extra.
		assertEquals(Listing.class, intent.getSerializableExtra("module"));
	}

	@Test
	public void theHomeFillsAfterAPauseAndAgainWhenItsTabComesBack() throws Exception {
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class);
		// The launcher is set up, paused and resumed while the request list is locked, and the
		// list must still fill afterwards.
		synchronized (server().requests) { // the stand-in answers once the launcher is back
			launcher.setup().pause().resume();
		}
		MainActivity home = launcher.get();
		waitFor(() -> list(home).getCount() > 10);
		ListAdapter rows = ((HeaderViewListAdapter) list(home).getAdapter()).getWrappedAdapter();
		// Adapter positions here exclude the header: 0 is a location, 8 a label and 9 a listing.
		// The label may use a negative type such as Adapter.IGNORE_ITEM_VIEW_TYPE, or else a type
		// of its own.
		int location = rows.getItemViewType(0), label = rows.getItemViewType(8), listing = rows.getItemViewType(9);
		assertTrue(location != listing && (label < 0 || label != location && label != listing));

		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// Leaving the home tab and coming back must fill the list again.
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		waitFor(() -> list(home).getCount() > 10);
	}

	@Test
	public void allLocationsOpenResultsForTheTappedOne() throws Exception {
		Activity locations = Robolectric.buildActivity(ListingLocationAcitvity.class).setup().get();
		// All ten locations load, and position 1 is Cambridge.
		waitFor(() -> list(locations).getCount() == 10);
		Intent intent = click(locations, 1);
		assertEquals("Cambridge", ((Location) intent.getParcelableExtra(ListingResultActivity.EXTRA_BY_LOCATION)).getTitle());

		Activity results = results(intent);
		waitFor(() -> titles(results).equals(List.of("Brick Oven Pizza")));
		// The only result for Cambridge has listing id 2.
		assertEquals(2L, click(results, 0).getLongExtra(ListingActivity.EXTRA_LISTING_ID, 0));
	}

	@Test
	public void theSortBoxReloadsTheListInTheChosenOrder() throws Exception {
		// The location id is a string in the JSON.
		Location boston = ClientRequest.GSON.fromJson("{\"id\":\"1\",\"title\":\"Boston\"}", Location.class);
		Activity results = results(new Intent().putExtra(ListingResultActivity.EXTRA_BY_LOCATION, boston));
		waitFor(() -> titles(results).size() == 3);
		assertEquals(List.of("Harbor Fish House", "Atlantic Seafood Market", "Beacon Pizza"), titles(results));
		assertEquals(View.VISIBLE, results.findViewById(R.id.orderSelection).getVisibility());

		// Item 1 of the order dialog sorts alphabetically, and choosing it reloads the list in
		// that order.
		assertEquals("Alphabetically", sortLabels(results).get(1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> titles(results).equals(List.of("Atlantic Seafood Market", "Beacon Pizza", "Harbor Fish House")));
	}

	@Test
	public void pagesLoadAsTheListScrollsAndStopAtTheLastPage() throws Exception {
		Activity results = results(null);
		waitFor(() -> titles(results).size() == 10);
		ListView list = list(results);
		// Reporting every row as visible signals the end of the list. The first page of 10 grows
		// to 12, and a second signal adds nothing because that was the last page.
		shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
		waitFor(() -> titles(results).size() == 12);
		shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
		settle(500);
		assertEquals(12, titles(results).size());
	}

	@Test
	public void nearbyListsNearestFirstAndOffersDistanceOnlyWithAPosition() throws Exception {
		// pointAppAtStub cleared the position, so the sort box offers no distance order.
		assertFalse(sortLabels(results(null)).contains("Distance"));

		android.location.Location salem = new android.location.Location("gps");
		salem.setLatitude(42.52);
		salem.setLongitude(-70.9);
		// Sets both position statics that pointAppAtStub cleared, so nearby has a position to sort
		// from.
		ClientRequest.MY_LOCATION = LocationUtils.LAST_LOCATION = salem;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyActivity.class)
				.putExtra("title", "Listings nearby").putExtra("module", Listing.class);
		Activity nearby = Robolectric.buildActivity(NearbyActivity.class, intent).setup().get();
		waitFor(() -> titles(nearby).size() == 10);
		// Listings nearest to Salem come first.
		assertEquals(List.of("Salem Chowder Co", "Harbor Fish House"), titles(nearby).subList(0, 2));
		assertEquals("Listings nearby", nearby.getTitle());
		assertTrue(sortLabels(nearby).contains("Distance"));
	}

	@Test
	public void anEmptyAnswerShowsTheEmptyViewAndAFailureTheErrorDialog() throws Exception {
		// A keyword with no matches shows the empty text and hides the order box.
		Activity empty = results(new Intent().putExtra(ListingResultActivity.EXTRA_KEYWORD, "zzz"));
		waitFor(() -> StartDriver.visibleTexts(empty.getWindow().getDecorView()).contains("No results found"));
		assertEquals(View.GONE, empty.findViewById(R.id.orderSelection).getVisibility());

		pointAppAtStub("wrong-key");
		ViewGroup locations = (ViewGroup) list(Robolectric.buildActivity(ListingLocationAcitvity.class).setup().get()).getParent();
		// With the wrong key, the last child of the list's parent must become GONE once the
		// failing load ends.
		waitFor(() -> locations.getChildAt(locations.getChildCount() - 1).getVisibility() == View.GONE);
		results(null);
		// A failed result load shows an alert with the generic error string.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.something_wrong_happened_try_again_later),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void searchOpensResultsForTheKeywordAndWhere() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.action_search);
		// The search form opened from the menu needs a moment on the looper before its fields are
		// filled.
		settle(100);
		((EditText) home.findViewById(R.id.keyword)).setText("pizza");
		((EditText) home.findViewById(R.id.where)).setText("Boston");
		home.findViewById(R.id.search).performClick();
		// The started intent carries the keyword, and results() then starts the results screen
		// with its extras.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals("pizza", intent.getStringExtra(ListingResultActivity.EXTRA_KEYWORD));

		ListingResultActivity results = (ListingResultActivity) results(intent);
		waitFor(() -> titles(results).equals(List.of("Beacon Pizza")));
		// The subtitle joins the keyword and the place with " in ".
		assertEquals("pizza in Boston", results.getSupportActionBar().getSubtitle());
	}
}
