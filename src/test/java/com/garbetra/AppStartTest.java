/*
 * Tests the app's start-up wiring against the stub server. pointAppAtStub clears the two static
 * positions and, through App.setupClientRequest, sets ClientRequest's static URL, key and
 * language, so each test begins from it because these statics are shared by every test in the
 * process. A login broadcast and a simulated GPS fix must reach ClientRequest's static account id
 * and position. Launching MainActivity must build the tabs, fill the home list and fetch the
 * module configuration and saved configuration, each waited for by pumping the main looper.
 */
package com.garbetra;

import static com.garbetra.StubEnvironment.pointAppAtStub;
import static com.garbetra.StubEnvironment.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import com.gallaza.R;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.model.Account;
import com.garbetra.lib.api.client.model.Listing;
import com.garbetra.lib.api.client.model.ModuleConfResult;
import com.garbetra.location.LocationUtils;
import com.garbetra.ui.activity.MainActivity;
import com.garbetra.util.AccountManager;
import com.garbetra.util.ConfigurationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: App's settings, the account and position it keeps current, the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void settingsComeFromResourcesOrFromSetEdirectoryInfo() throws Exception {
		App app = pointAppAtStub();
		// With a null host and a null key, setupClientRequest falls back to the string resources,
		// as the next three asserts check.
		App.setEdirectoryInfo(null, null);
		app.setupClientRequest();
		assertEquals("https://" + app.getString(R.string.api_url) + "/API/api3.php", ClientRequest.API_URL);
		assertEquals(app.getString(R.string.api_key), ClientRequest.API_KEY);
		assertEquals(app.getString(R.string.edir_lang), ClientRequest.EDIR_LANG);

		App.setEdirectoryInfo("example.test:8443", "other-key");
		app.setupClientRequest();
		assertEquals("https://example.test:8443/API/api3.php", ClientRequest.API_URL);
		assertEquals("other-key", ClientRequest.API_KEY);
	}

	@Test
	public void loginBroadcastAndLocationUpdateReachTheRequests() throws Exception {
		App app = pointAppAtStub();
		// No account has been set yet, so the id must still be 0L before the login broadcast.
		assertEquals(0L, ClientRequest.ACCOUNT_ID);
		AccountManager.from(app).setAccount(ClientRequest.GSON.fromJson("{\"id\":7,\"email\":\"a@b.c\"}", Account.class));
		// The stored account reaches ClientRequest only once this broadcast is delivered, and
		// waitFor's looper idling is what lets the delivery happen.
		app.sendBroadcast(new Intent("action:login"));
		waitFor(() -> ClientRequest.ACCOUNT_ID == 7L);

		// Updates must be started before the fix is simulated, or the fix has no listener to
		// reach.
		LocationUtils.startLocationUpdates(app);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(42.52);
		fix.setLongitude(-70.9);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The single fix is copied to both MY_LOCATION and LocationUtils.LAST_LOCATION, and each
		// latitude is compared within 1e-9.
		waitFor(() -> ClientRequest.MY_LOCATION != null);
		assertEquals(42.52, ClientRequest.MY_LOCATION.getLatitude(), 1e-9);
		assertEquals(fix.getLatitude(), LocationUtils.LAST_LOCATION.getLatitude(), 1e-9);
	}

	@Test
	public void launcherShowsTabsHomeContentAndFetchesConfiguration() throws Exception {
		App app = pointAppAtStub();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		// Three tabs, where index 1 is the events tab.
		assertEquals(3, bar.getTabCount());
		assertEquals("Events", bar.getTabAt(1).getText());

		// The "Boston (3)" row shows only after the home answer arrives, as a location name
		// followed by its count.
		waitFor(() -> StartDriver.visibleTexts(activity.findViewById(R.id.pager)).contains("Boston (3)"));
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// The single header row shifts every item down by one, so position 10 is adapter index 9,
		// the first listing row.
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals("Harbor Fish House", ((Listing) list.getItemAtPosition(10)).getTitle());
		waitFor(() -> ModuleConfResult.getInstance() != null);
		assertNotNull(ModuleConfResult.getInstance());
		// The configuration is read back through ConfigurationManager.restore, so the wait ends
		// only once the fetched copy has been saved with reviews enabled.
		waitFor(() -> ConfigurationManager.from(app).restore().isReviewEnabled());
	}
}
