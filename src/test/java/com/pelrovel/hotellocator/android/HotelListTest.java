/*
 * Searches as a member and checks the HotelList that results: row contents and order, a recycled
 * row, the filter and sort dialogs, which menu items appear, and clicks on a hotel row and on the
 * no-hotels row. It also opens the HotelMap from the menu and follows a marker to its detail. The
 * helpers row, text, names and menu read the adapter and build the options menu directly, so
 * checks do not depend on what the ListView has laid out.
 */
package com.pelrovel.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.pelrovel.hotellocator.android.activity.HotelDetail;
import com.pelrovel.hotellocator.android.activity.HotelList;
import com.pelrovel.hotellocator.android.activity.HotelMap;
import com.pelrovel.hotellocator.android.activity.Search;
import com.zenrevex.hotellocator.android.model.entity.HotelX;

import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

/** The hotel list with its filter, sort and menu, and the hotel map. */
public class HotelListTest extends AppTestBase {

	/**
	 * A null convertView makes the adapter build a new row on every call; tests that mean to check
	 * recycling pass an existing row instead.
	 */
	static View row(HotelList list, int position) {
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the hotel name of each adapter position with a trailing semicolon, so two hotels give
	 * "A;B;" and an empty adapter gives "".
	 */
	static String names(HotelList list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			names.append(text(row(list, i), R.id.searchResultListCellHotelName)).append(";");
		}
		return names.toString();
	}

	@Test
	public void rowsShowTheHotelsNearestFirst() throws Exception {
		HotelList list = searchAsMember("Dallas", "TX");
		// The three Dallas hotels are listed nearest first.
		assertEquals("Downtown Dallas Inn;Trinity River Lodge;Stemmons Truck Stop Suites;", names(list));
		View first = row(list, 0);
		assertEquals("1201 Elm St", text(first, R.id.searchResultListCellHotelStreetAddress));
		assertEquals("Dallas, TX 75270", text(first, R.id.searchResultListCellHotelStreetCityStateZip));
		assertEquals("0.5 miles", text(first, R.id.searchResultListCellHotelDistance));
		// The pricing frame's first child is a group with the member rate line first and the
		// published rate line second.
		ViewGroup pricing = (ViewGroup) ((FrameLayout) first.findViewById(R.id.searchResultListCellPricingFrame)).getChildAt(0);
		assertEquals("Member rate $79.00", ((TextView) pricing.getChildAt(0)).getText().toString());
		assertEquals("Published rate $99.00", ((TextView) pricing.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.checkinn).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.checkinn).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.checkinn).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.favority).getVisibility());
		// Only the third Dallas hotel shows the favourite mark; the first has it removed from the
		// layout.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.favority).getVisibility());
	}

	@Test
	public void aRecycledRowDropsThePreviousRates() throws Exception {
		HotelList list = searchAsMember("Winnipeg", "MB");
		// Position 2 reuses row 0's view, and Red River Motel has no rates, so any pricing left in
		// the frame could only have come from row 0.
		View motel = list.getListAdapter().getView(2, row(list, 0), list.getListView());
		assertEquals("Red River Motel", text(motel, R.id.searchResultListCellHotelName));
		assertEquals(0, ((FrameLayout) motel.findViewById(R.id.searchResultListCellPricingFrame)).getChildCount());
	}

	@Test
	public void sortingByRateTakesListRatesWhereThereAreNoDailyRates() throws Exception {
		HotelList list = searchAsMember("Winnipeg", "MB");
		shadowOf(list).clickMenuItem(R.id.hotel_list_menu_sort);
		((RadioButton) latestDialog().findViewById(R.id.listSortByRates)).setChecked(true);
		latestDialog().findViewById(R.id.applyAmenityFilter).performClick();
		// Winnipeg hotels without daily rates are ordered here by their list rates.
		assertEquals("Red River Motel;Forks Riverside Hotel;Portage Avenue Inn;", names(list));
	}

	/**
	 * Runs create and then prepare, as Android does before showing a menu, so items that either
	 * step leaves out are absent when findItem is called.
	 */
	static Menu menu(HotelList list) {
		Menu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		list.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void sortIsOfferedOnlyForResultsWithRates() throws Exception {
		HotelList dallas = searchAsMember("Dallas", "TX");
		assertNotNull(menu(dallas).findItem(R.id.hotel_list_menu_sort));
		shadowOf(dallas).clickMenuItem(R.id.hotel_list_menu_search);
		HotelList brandon = search(next(dallas, Search.class), "Brandon", "MB");
		// Brandon's results carry no rates, so the sort item is left out and findItem returns
		// null.
		assertNull(menu(brandon).findItem(R.id.hotel_list_menu_sort));
	}

	@Test
	public void filterAndSortChangeTheRows() throws Exception {
		HotelList list = searchAsMember("Dallas", "TX");
		shadowOf(list).clickMenuItem(R.id.hotel_list_menu_filter);
		((CheckBox) latestDialog().findViewById(R.id.listFilterTruckParkingAmenity)).setChecked(true);
		// The filter and sort dialogs share the applyAmenityFilter button, so the same id applies
		// either one.
		latestDialog().findViewById(R.id.applyAmenityFilter).performClick();
		assertEquals("Downtown Dallas Inn;Stemmons Truck Stop Suites;", names(list));

		shadowOf(list).clickMenuItem(R.id.hotel_list_menu_sort);
		((RadioButton) latestDialog().findViewById(R.id.listSortByRates)).setChecked(true);
		latestDialog().findViewById(R.id.applyAmenityFilter).performClick();
		// Sorting by rate reverses the two filtered hotels, which shows the sort applies to the
		// filtered rows.
		assertEquals("Stemmons Truck Stop Suites;Downtown Dallas Inn;", names(list));

		shadowOf(list).clickMenuItem(R.id.hotel_list_menu_filter);
		((CheckBox) latestDialog().findViewById(R.id.listFilterTruckParkingAmenity)).setChecked(false);
		((CheckBox) latestDialog().findViewById(R.id.listCheckInn)).setChecked(true);
		latestDialog().findViewById(R.id.applyAmenityFilter).performClick();
		// The reopened filter keeps no truck parking filter, and Check INN alone leaves a single
		// hotel.
		assertEquals("Downtown Dallas Inn;", names(list));
	}

	@Test
	public void theNoHotelsRowOpensNothing() throws Exception {
		HotelList list = searchAsMember("Oklahoma City", "OK");
		shadowOf(list).clickMenuItem(R.id.hotel_list_menu_filter);
		((CheckBox) latestDialog().findViewById(R.id.listFilterTruckParkingAmenity)).setChecked(true);
		((CheckBox) latestDialog().findViewById(R.id.listCheckInn)).setChecked(true);
		latestDialog().findViewById(R.id.applyAmenityFilter).performClick();
		// When no hotel passes both filters the adapter shows a single message row instead of an
		// empty list.
		assertEquals("No Hotels Found. Try search again.;", names(list));
		list.getListView().performItemClick(row(list, 0), 0, 0);
		// Clicking that message row starts no activity.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void aRowOpensItsDetailAndTheMenuOpensSearch() throws Exception {
		HotelList list = searchAsMember("Dallas", "TX");
		ListView rows = list.getListView();
		rows.performItemClick(row(list, 1), 1, 1);
		HotelDetail detail = next(list, HotelDetail.class);
		assertEquals("Trinity River Lodge", ((TextView) detail.findViewById(R.id.hotel_detail_name)).getText().toString());
		shadowOf(list).clickMenuItem(R.id.hotel_list_menu_search);
		// The search menu item finishes the list before starting Search.
		assertTrue(list.isFinishing());
		next(list, Search.class);
	}

	@Test
	public void theMapShowsAMarkerPerHotelAndOpensTheirDetail() throws Exception {
		HotelList list = searchAsMember("Dallas", "TX");
		shadowOf(list).clickMenuItem(R.id.hotel_list_menu_toggle_view);
		HotelMap map = next(list, HotelMap.class);
		waitFor(() -> true);
		SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapview);
		GoogleMap googleMap = fragment.getMap();
		List<Marker> markers = googleMap.getMarkers();
		// The map gets one marker per Dallas hotel, whose snippet is the street line, a newline,
		// then the city, state and zip.
		assertEquals(3, markers.size());
		assertEquals("Downtown Dallas Inn", markers.get(0).getTitle());
		assertEquals("1201 Elm St\nDallas, TX 75270", markers.get(0).getSnippet());
		// The camera centres on the midpoint of the hotels' extremes: (32.83 + 32.75) / 2 = 32.79
		// latitude and (-96.80 + -96.87) / 2 = -96.835 longitude.
		assertEquals((32.83 + 32.75) / 2, googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals((-96.80 + -96.87) / 2, googleMap.getCameraPosition().target.longitude, 1e-9);

		// The fragment's view is a vertical LinearLayout; clicking the entry reading the third
		// marker's title, a newline and its snippet opens that hotel's detail.
		click(fragment.getView(), markers.get(2).getTitle() + "\n" + markers.get(2).getSnippet());
		HotelDetail detail = next(map, HotelDetail.class);
		// The detail gets the hotel as a serialized HotelX under the "hotelX" extra.
		assertEquals("Stemmons Truck Stop Suites", ((HotelX) detail.getIntent().getSerializableExtra("hotelX")).getName());
	}
}
