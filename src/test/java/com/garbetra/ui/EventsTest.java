/*
 * Tests the events screens reached from MainActivity's tabs, against the stub server. Before each
 * test the launcher is started while the server's request list is locked. Helpers find added
 * fragments by class, read list rows (sections as "# " plus title, events by title, others by
 * String.valueOf) and collect the calendar requests recorded since the test began. The tests cover
 * the calendar grouped by start day and paged month by month, the category drill-down with its
 * view-all entry, and keyword search with reordering and return through the back stack.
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

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.gallaza.R;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.model.Category;
import com.garbetra.lib.api.client.model.Event;
import com.garbetra.lib.api.client.model.EventCategoryResult;
import com.garbetra.ui.activity.MainActivity;
import com.garbetra.ui.adapter.SimpleSectionedListAdapter.Section;
import com.garbetra.ui.fragment.GenericCategoryFragment;
import com.garbetra.ui.fragment.event.EventResultFragment;
import com.garbetra.ui.fragment.event.EventSectionedResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The event calendar, event categories and event results, from the launcher's tabs. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	/**
	 * The launcher started before each test. Every test drives its pager, fragments and action
	 * bar.
	 */
	private MainActivity mHome;
	/**
	 * The index into the server's recorded requests where this test's requests begin. The list
	 * grows across tests because the server is created once.
	 */
	private int mFirstRequest;

	@Before
	public void startTheLauncher() throws Exception {
		pointAppAtStub();
		mFirstRequest = server().requests.size();
		synchronized (server().requests) { // the stand-in answers once the launcher is back
			mHome = Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get();
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends Fragment> T fragment(Class<T> cls, int index) {
		List<T> found = new ArrayList<>();
		for (Fragment fragment : mHome.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(fragment) && fragment.isAdded()) {
				found.add((T) fragment);
			}
		}
		return found.get(index);
	}

	/**
	 * Null items are skipped. Sections become "# " plus their title and events become their title,
	 * so section rows can be told apart by that prefix.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null) rows.add(item instanceof Section ? "# " + ((Section) item).getTitle()
					: item instanceof Event ? ((Event) item).getTitle() : String.valueOf(item));
		}
		return rows;
	}

	private static ListView list(Fragment fragment) {
		// The sectioned calendar fragment keeps its list under android.R.id.list, and the other
		// fragments use R.id.listView.
		return (ListView) fragment.getView().findViewById(fragment instanceof EventSectionedResultFragment ? android.R.id.list : R.id.listView);
	}

	private List<Map<String, String>> calendarRequests() throws Exception {
		List<Map<String, String>> found = new ArrayList<>();
		// Copies the list, keeps only the entries from mFirstRequest onward and picks those whose
		// search_by is CALENDAR_LIST.
		for (Map<String, String> request : new ArrayList<>(server().requests).subList(mFirstRequest, server().requests.size())) {
			if ("CALENDAR_LIST".equals(request.get("search_by"))) {
				found.add(request);
			}
		}
		return found;
	}

	@Test
	public void theCalendarListsEventsUnderTheirStartDaysAndWalksTwelveMonths() throws Exception {
		((ViewPager) mHome.findViewById(R.id.pager)).setCurrentItem(1, false);
		EventSectionedResultFragment calendar = fragment(EventSectionedResultFragment.class, 0);
		waitFor(() -> rows(list(calendar)).contains("Rock the Pier"));
		List<String> rows = rows(list(calendar));
		// Position 0 is the day header and position 1 the first event, so the expected header is
		// that event's start date in the section pattern.
		String day = "# " + new SimpleDateFormat("EEE, dd MMM yyyy").format(((Event) list(calendar).getItemAtPosition(1)).getStartDate());
		// The first day holds two events in the order shown.
		assertEquals(List.of(day, "Jazz Brunch", "Harbor Jazz Night"), rows.subList(0, 3));

		ListView list = list(calendar);
		// Each call reports every row as visible, the signal that the end was reached, and asks
		// for the next month. After 16 signals there must still be only 12 event rows and 12 month
		// requests, so the walk stops at twelve months.
		for (int i = 0; i < 16; i++) {
			shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
			settle(300);
		}
		assertEquals(12, rows(list).stream().filter(row -> !row.startsWith("# ")).count());
		// The first months' requests run side by side, so they may reach the stand-in in any order.
		Set<String> months = new HashSet<>(), expected = new HashSet<>();
		Calendar month = Calendar.getInstance();
		List<Map<String, String>> requests = calendarRequests();
		// The expected set is this month and the next eleven, with months 1-based because
		// Calendar.MONTH counts from 0. For example, a start in November gives "Y-11", "Y-12",
		// then "Y+1-1" and so on.
		for (Map<String, String> request : requests) {
			months.add(request.get("year") + "-" + request.get("month"));
			expected.add(month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1));
			month.add(Calendar.MONTH, 1);
		}
		assertEquals(12, requests.size());
		assertEquals(expected, months);
	}

	@Test
	public void categoriesOpenTheirChildrenLedByTheParentWhoseEntryOpensItsEvents() throws Exception {
		ViewPager pager = (ViewPager) mHome.findViewById(R.id.pager);
		pager.setCurrentItem(2, false);
		GenericCategoryFragment top = fragment(GenericCategoryFragment.class, 0);
		// The top level has three categories once loaded.
		waitFor(() -> rows(list(top)).size() == 3);
		// Leaving the tab and coming back must not add rows again, so the count stays at three.
		pager.setCurrentItem(0, false);
		pager.setCurrentItem(2, false);
		settle(300);
		assertEquals(3, rows(list(top)).size());
		// A category row shows its name followed by its event count in parentheses.
		assertEquals("Music (7)", ((TextView) list(top).getAdapter().getView(0, null, list(top))).getText().toString());

		// Clicking a category opens its children in a second GenericCategoryFragment, index 1.
		list(top).performItemClick(null, 0, 0);
		settle(50);
		GenericCategoryFragment children = fragment(GenericCategoryFragment.class, 1);
		waitFor(() -> rows(list(children)).size() == 3);
		// The children list starts with a view-all entry named after the parent.
		Category viewAll = (Category) list(children).getAdapter().getItem(0);
		assertTrue(viewAll.isViewAll());
		assertEquals("Music", viewAll.getName());

		// The view-all entry opens the parent's seven events and sets the subtitle to the parent's
		// name.
		list(children).performItemClick(null, 0, 0);
		settle(50);
		EventResultFragment events = fragment(EventResultFragment.class, 0);
		waitFor(() -> rows(list(events)).size() == 7);
		assertEquals(List.of("Jazz Brunch", "Harbor Jazz Night"), rows(list(events)).subList(0, 2));
		assertEquals("Music", mHome.getSupportActionBar().getSubtitle());

		// A result whose first category is merely named "View All" must not be flagged view-all,
		// so the flag does not come from the name.
		top.onSuccess(ClientRequest.GSON.fromJson("{\"results\":[{\"name\":\"View All\"}]}", EventCategoryResult.class));
		assertFalse(((Category) list(top).getAdapter().getItem(0)).isViewAll());
	}

	@Test
	public void searchingEventsShowsResultsForTheKeywordInTheWhere() throws Exception {
		((ViewPager) mHome.findViewById(R.id.pager)).setCurrentItem(2, false);
		// The keyword fragment is added straight into the container, and
		// executePendingTransactions runs the commit at once.
		mHome.getSupportFragmentManager().beginTransaction()
				.add(R.id.container, EventResultFragment.newInstance("rock", null)).commit();
		mHome.getSupportFragmentManager().executePendingTransactions();
		EventResultFragment byKeyword = fragment(EventResultFragment.class, 0);
		waitFor(() -> rows(list(byKeyword)).equals(List.of("Rock the Pier", "Garage Rock Showcase")));
		assertEquals("rock", mHome.getSupportActionBar().getSubtitle());
		byKeyword.getView().findViewById(R.id.orderSelection).performClick();
		// Dialog item 2 reorders the keyword results alphabetically, as the next wait checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		List<String> alphabetical = List.of("Garage Rock Showcase", "Rock the Pier");
		waitFor(() -> rows(list(byKeyword)).equals(alphabetical));

		shadowOf(mHome).clickMenuItem(R.id.action_search);
		settle(50);
		((EditText) mHome.findViewById(R.id.keyword)).setText("jazz");
		((EditText) mHome.findViewById(R.id.where)).setText("Boston");
		mHome.findViewById(R.id.search).performClick();
		settle(50);
		// After the search, the keyword fragment is no longer added, so index 0 now finds the
		// search results.
		EventResultFragment search = fragment(EventResultFragment.class, 0);
		waitFor(() -> rows(list(search)).equals(List.of("Harbor Jazz Night", "Blues and Jazz Festival")));
		// The subtitle joins the keyword and the place with " in ".
		assertEquals("jazz in Boston", mHome.getSupportActionBar().getSubtitle());

		// Popping the back stack brings the keyword fragment back, and it must keep the
		// alphabetical order chosen earlier.
		mHome.getSupportFragmentManager().popBackStackImmediate();
		settle(500);
		assertEquals(alphabetical, rows(list(byKeyword)));
	}
}
