/*
 * Drives the search screen that opens from the main menu after a log-in. Tests cover the account
 * spinner or label, the search button's enabling rules, the switch to Canadian provinces, and
 * searches by address or by a simulated GPS fix, each ending in a started HotelList whose adapter
 * count is checked. Failures are read back as alert text: no accounts, no matches, a failed fetch,
 * no fix, GPS turned off and the location time-out. One test feeds the result parser a hand-built
 * reply with fields left out and with whitespace between its elements.
 */
package com.pelrovel.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrovel.hotellocator.android.activity.HotelList;
import com.pelrovel.hotellocator.android.activity.MainMenu;
import com.pelrovel.hotellocator.android.activity.Search;
import com.zenrevex.hotellocator.android.model.services.parsers.SearchResultParser;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Searches by address and by current location, and the location alerts. */
public class SearchTest extends AppTestBase {

	@Test
	public void addressSearchOpensTheHotelList() throws Exception {
		// The Dallas, TX search returns three hotels for this member.
		HotelList list = searchAsMember("Dallas", "TX");
		assertEquals(3, list.getListAdapter().getCount());
	}

	@Test
	public void accountsShowAsASpinnerOrALabel() throws Exception {
		Search search = openSearch(memberLogIn("jdoe", "Secret#1"));
		Spinner accounts = (Spinner) search.findViewById(R.id.searchAccountSpinner);
		assertEquals(View.GONE, search.findViewById(R.id.searchAccountLabel).getVisibility());
		// The first account is selected by default and the radius starts at "20"; the label is
		// hidden because the spinner shows the accounts.
		assertEquals("Acme Freight", accounts.getSelectedItem().toString());
		assertEquals("20", ((Spinner) search.findViewById(R.id.searchRadius)).getSelectedItem().toString());

		MainMenu travelerMenu = startApp();
		android.app.Dialog login = latestDialog();
		travelerLogIn(login, "A", "SMITH", "10014");
		waitFor(() -> !login.isShowing());
		// For the traveler the spinner is hidden and the account name is shown as label text
		// instead.
		Search travelerSearch = openSearch(travelerMenu);
		assertEquals(View.GONE, travelerSearch.findViewById(R.id.searchAccountSpinner).getVisibility());
		assertEquals("Roadway Logistics", ((TextView) travelerSearch.findViewById(R.id.searchAccountLabel)).getText().toString());
	}

	@Test
	public void aUserWithoutAccountsIsToldInsteadOfSearching() throws Exception {
		// This member has no accounts, so the visible label's own text is what the alert repeats,
		// and no hotel list is started.
		Search search = openSearch(memberLogIn("mlee", "Secret#2"));
		TextView label = (TextView) search.findViewById(R.id.searchAccountLabel);
		assertEquals(View.VISIBLE, label.getVisibility());
		type(search, R.id.searchZipCode, "75201");
		search.findViewById(R.id.searchButton).performClick();
		assertEquals(label.getText().toString(), awaitAlert(null));
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void aSpacedReplyMissingPositionsOrDatesStillParses() {
		// The reply has an empty searchCoordinate, a hotel without a position and newlines with
		// indentation inside rates, so parsing must skip the missing parts and trim whitespace
		// around values.
		SearchResultParser parser = new SearchResultParser("<locationSearch><searchCoordinate/><hotels><hotelRef identifier=\"9\"/>"
				+ "</hotels><hotelData><hotel identity=\"9\"><name>Plain Inn</name><rates>\n  <costSortOrder>2</costSortOrder>\n"
				+ "  <detailDisplay><daily><saving sortOrder=\"1\" memberRate=\"$50.00\"/></daily></detailDisplay></rates></hotel>"
				+ "</hotelData></locationSearch>", RuntimeEnvironment.getApplication());
		assertTrue(parser.parse());
		// -1000 is what the parser reports for the missing search origin and for the hotel's
		// missing position.
		assertEquals(-1000, parser.getSearchOriginLatitude(), 0);
		assertEquals(-1000, parser.getHotels().get(0).getLatitude(), 0);
		assertEquals(1, parser.getHotels().get(0).getFullMemberRates().size());
		// The sort order reads as 2 even though the element is surrounded by a newline and spaces.
		assertEquals(2, parser.getHotels().get(0).getCostSortOrder());
	}

	@Test
	public void theSearchButtonNeedsAZipOrCityAndState() throws Exception {
		Search search = openSearch(memberLogIn("jdoe", "Secret#1"));
		View button = search.findViewById(R.id.searchButton);
		assertFalse(button.isEnabled());
		type(search, R.id.searchCity, "Dallas");
		// A city without a state is not enough; picking a state as well enables the button.
		assertFalse(button.isEnabled());
		pickState(search, "TX");
		assertTrue(button.isEnabled());
		// The state stays TX here, so this shows only that a zip code with an empty city keeps the
		// button enabled.
		type(search, R.id.searchCity, "");
		type(search, R.id.searchZipCode, "75201");
		assertTrue(button.isEnabled());
	}

	@Test
	public void theCountryToggleSwitchesToProvincesAndSearchesCanada() throws Exception {
		Search search = openSearch(memberLogIn("jdoe", "Secret#1"));
		type(search, R.id.searchCity, "Toronto");
		// Switching country clears the typed city and changes the zip field's hint to "Postal
		// Code".
		search.findViewById(R.id.countryButton).performClick();
		assertEquals("", ((TextView) search.findViewById(R.id.searchCity)).getText().toString());
		assertEquals("Postal Code", ((TextView) search.findViewById(R.id.searchZipCode)).getHint().toString());
		ListView provinces = openStateList(search);
		assertEquals(13, provinces.getAdapter().getCount());
		// The province list has 13 entries, and the one at position 8 fills the state field with
		// "ON".
		provinces.performItemClick(null, 8, 8);
		assertEquals("ON", ((TextView) search.findViewById(R.id.searchState)).getText().toString());
		type(search, R.id.searchCity, "Toronto");
		search.findViewById(R.id.searchButton).performClick();
		// peek leaves the started intent queued, so next can still read it afterwards.
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		assertEquals(2, next(search, HotelList.class).getListAdapter().getCount());
	}

	@Test
	public void aPlaceThatMatchesNothingShowsNoMatchingResults() throws Exception {
		Search search = openSearch(memberLogIn("jdoe", "Secret#1"));
		type(search, R.id.searchCity, "Nowhere");
		pickState(search, "TX");
		search.findViewById(R.id.searchButton).performClick();
		assertTrue(awaitAlert(null).startsWith("We could not find any hotels matching your criteria."));
		// Besides the message, the alert's title tells the user that nothing matched.
		assertEquals("No Matching Results", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void aFailedFetchShowsTheFetchError() throws Exception {
		Search search = openSearch(memberLogIn("jdoe", "Secret#1"));
		// Stopping the service before the click makes the hotel fetch fail and show the fetch
		// error.
		service.stop();
		type(search, R.id.searchZipCode, "75201");
		search.findViewById(R.id.searchButton).performClick();
		assertEquals(search.getString(R.string.fetchHotelDataErrorMsg), awaitAlert(null));
	}

	@Test
	public void aLocationFixSearchesAroundIt() throws Exception {
		// GPS is off when watching starts and turned on later, on the search screen; the device
		// writes decimals with a comma.
		Locale locale = Locale.getDefault();
		// Under the German locale, decimals print with a comma (35.47 becomes "35,47"); the
		// finally block restores the previous default so later tests are not affected.
		Locale.setDefault(Locale.GERMANY);
		try {
			LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			// GPS is off before log-in so that location watching starts without a provider, and it
			// is turned on only once the search screen is open.
			shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
			MainMenu menu = memberLogIn("jdoe", "Secret#1");
			Search search = openSearch(menu);
			shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(35.47);
			fix.setLongitude(-97.52);
			fix.setTime(System.currentTimeMillis());
			shadowOf(locationManager).simulateLocation(fix);
			// Running the main looper's queued work lets the fix reach the screen and raise the
			// location-available toast.
			ShadowLooper.idleMainLooper();
			assertEquals(search.getString(R.string.locationAvailable), ShadowToast.getTextOfLatestToast());
			// Choosing the current location hides the address fields.
			search.findViewById(R.id.searchUseCurrentLocation).performClick();
			assertEquals(View.GONE, search.findViewById(R.id.searchAddressLayout).getVisibility());
			search.findViewById(R.id.searchButton).performClick();
			waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
			assertEquals(2, next(search, HotelList.class).getListAdapter().getCount());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void noLocationShowsTheUnavailableAlert() throws Exception {
		Search search = openSearch(memberLogIn("jdoe", "Secret#1"));
		// No fix was ever simulated, so the search cannot use a location; afterwards the address
		// fields are shown again.
		search.findViewById(R.id.searchUseCurrentLocation).performClick();
		search.findViewById(R.id.searchButton).performClick();
		assertEquals(search.getString(R.string.locationUnavailableMsg), awaitAlert(null));
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchAddressLayout).getVisibility());
	}

	@Test
	public void providerOffAndTimeOutShowTheirAlerts() throws Exception {
		Search search = openSearch(memberLogIn("jdoe", "Secret#1"));
		// Turning GPS off while the search screen is open raises the provider alert without any
		// click.
		shadowOf((LocationManager) search.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertEquals(search.getString(R.string.locationGpsProviderUnavailableMsg), awaitAlert(null));
		AlertDialog gpsAlert = (AlertDialog) ShadowDialog.getLatestDialog();
		// Thirty-one seconds of main-looper time pass with no fix, which raises the time-out
		// alert. The GPS alert is passed to awaitAlert so the alert read is the one shown after
		// it.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(search.getString(R.string.locationTimeOutMsg), awaitAlert(gpsAlert));
	}
}
