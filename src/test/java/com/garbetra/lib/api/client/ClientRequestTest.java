/*
 * Tests ClientRequest directly against the stub server. featuredListings builds a request for
 * featured listings, three per page, with a listener that records every callback in mCalls in
 * arrival order. The tests check a parsed second page, a wrong key arriving at onFail, and a
 * cancel that calls onCancel at once and drops the later answer.
 */
package com.garbetra.lib.api.client;

import static com.garbetra.StubEnvironment.pointAppAtStub;
import static com.garbetra.StubEnvironment.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garbetra.lib.api.client.model.ListingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientRequestTest {
	/**
	 * JUnit creates a fresh instance for each test, so each test starts with an empty record.
	 */
	private final List<Object> mCalls = new ArrayList<>();

	private ClientRequest featuredListings() {
		ClientRequest request = new ClientRequest.Builder(ListingResult.class).featured(true).limit(3).create();
		request.setRequestListener(new RequestListener<ListingResult>() {
			public void onSuccess(ListingResult result) { mCalls.add(result); }
			public void onFail(Throwable cause) { mCalls.add(cause); }
			public void onCancel() { mCalls.add("cancel"); }
		});
		return request;
	}

	@Test
	public void parsesAPageOfTheStandInsAnswer() throws Exception {
		pointAppAtStub();
		ClientRequest request = featuredListings();
		// With a limit of 3 and 5 results in total, page 2 holds items 4 and 5, which is why two
		// results are expected.
		request.asyncGet(2);
		// isRunning is true right after asyncGet and false once the answer has been delivered, as
		// the last assert checks.
		assertTrue(request.isRunning());
		waitFor(() -> !mCalls.isEmpty());

		ListingResult result = (ListingResult) mCalls.get(0);
		assertEquals(5, result.getTotalResults());
		assertEquals(3, result.getResultsPerPage());
		assertEquals(2, result.getResults().size());
		assertEquals("Corner Books", result.getResults().get(0).getTitle());
		assertEquals("Quincy Slice", result.getResults().get(1).getTitle());
		assertTrue(!request.isRunning());
	}

	@Test
	public void aWrongKeyReachesOnFail() throws Exception {
		pointAppAtStub("wrong-key");
		featuredListings().asyncGet();
		waitFor(() -> !mCalls.isEmpty());
		// The server's error text must appear in the Throwable's message. The recorded entry is
		// printed if the check fails.
		assertTrue(String.valueOf(mCalls.get(0)), ((Throwable) mCalls.get(0)).getMessage().contains("invalid API key"));
	}

	@Test
	public void cancelReachesOnCancelAndDropsTheAnswer() throws Exception {
		pointAppAtStub();
		ClientRequest request = featuredListings();
		request.asyncGet();
		// Cancelling right after asyncGet, before the looper runs, must call onCancel
		// synchronously, since the next line reads mCalls without waiting.
		request.cancel();
		assertEquals("cancel", mCalls.get(0));
		// The sleep gives the answer time to come back, and waitFor(() -> true) idles the looper
		// once so any queued callback would run. Exactly one entry must remain.
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(1, mCalls.size());
	}
}
