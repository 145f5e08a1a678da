/*
 * Runs a member log-in and a search for Dallas, TX, then joins every message Robolectric logged
 * under the FlurryAgent tag and checks that the log-in, search and result events arrive with their
 * parameters, along with a timed VIEW_SEARCH_HOTEL event.
 */
package com.pelrovel.hotellocator.android;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The events FlurryLog sends reach the Flurry stand-in. */
public class AnalyticsTest extends AppTestBase {

	@Test
	public void logInAndSearchEventsArrive() throws Exception {
		searchAsMember("Dallas", "TX");
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			log.append(item.msg).append("\n");
		}
		// The whole log is passed as each assertion's message, so a failure prints every event
		// that did arrive.
		String events = log.toString();
		assertTrue(events, events.contains("init YOUR_FLURRY_API_KEY"));
		assertTrue(events, events.contains("event ACTION_LOGIN {REMEMVER_ME=NO, USER_TYPE=ADMIN}"));
		assertTrue(events, events.contains("event ACTION_LOGIN_RESULT {RESULT=SUCCESS, USER_TYPE=ADMIN}"));
		assertTrue(events, events.contains("event ACTION_SEARCH {CURRENT_LOCATION=NO, SEARCH_RADIUS=20}"));
		assertTrue(events, events.contains("event ACTION_SEARCH_RESULT {RESULT=SUCCESS, USER_TYPE=ADMIN}"));
		assertTrue(events, events.contains("event VIEW_SEARCH_HOTEL timed"));
	}
}
