/*
 * Opens a hotel's detail screen by running a member search and clicking a list row, then checks
 * the fields shown and the call and directions intents that follow a confirmation dialog. It also
 * checks the favourite toggle against the service and the sample-receipt form with its date
 * limits, web view and email dialog. The static helpers openDetail, text and clickYes hold the
 * steps the tests share.
 */
package com.pelrovel.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.common.database.DataManager;
import com.pelrovel.hotellocator.android.activity.HotelDetail;
import com.pelrovel.hotellocator.android.activity.HotelList;
import com.pelrovel.hotellocator.android.activity.SampleReceiptWebview;
import com.zenrevex.hotellocator.android.TimeUtil;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Hotel detail, its call and directions, the favourite toggle and the sample receipt. */
public class HotelDetailTest extends AppTestBase {

	/**
	 * Searches as a member for the city and state, clicks the row at the given position (the
	 * position also serves as the item id), and returns the HotelDetail that click started.
	 */
	static HotelDetail openDetail(String city, String state, int position) throws Exception {
		HotelList list = searchAsMember(city, state);
		list.getListView().performItemClick(HotelListTest.row(list, position), position, position);
		return next(list, HotelDetail.class);
	}

	/**
	 * Fails with a ClassCastException if the id belongs to a view that is not a TextView.
	 */
	static String text(HotelDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/**
	 * The confirmation's agreeing button is the negative one, so this presses BUTTON_NEGATIVE; the
	 * cast fails for any dialog that is not an AlertDialog.
	 */
	static void clickYes(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// An always-true condition makes waitFor a single step, so whatever it processes runs
		// before the caller reads the started activity.
		waitFor(() -> true);
	}

	@Test
	public void detailShowsTheHotelAndCallsIt() throws Exception {
		HotelDetail detail = openDetail("Dallas", "TX", 0);
		assertEquals("Downtown Dallas Inn", text(detail, R.id.hotel_detail_name));
		assertEquals("Dallas, TX 75270", text(detail, R.id.hotel_detail_city_state_zip));
		assertEquals("0.5 miles", text(detail, R.id.hotel_detail_distance));
		// Downtown Dallas Inn has daily rates, so the rate table gets three rows and the amenities
		// group three entries.
		assertEquals(3, ((TableLayout) detail.findViewById(R.id.ratetable)).getChildCount());
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.hotel_detail_amenities)).getChildCount());
		assertEquals("(214) 555-0101", text(detail, R.id.hotel_detail_primary_phone));
		assertEquals("(214) 555-0102", text(detail, R.id.hotel_detail_fax));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.checkinn).getVisibility());
		ImageView image = (ImageView) detail.findViewById(R.id.hotel_detail_image);
		// The hotel image is set after the screen appears, so the test waits for a drawable
		// instead of checking at once.
		waitFor(() -> image.getDrawable() != null);

		detail.findViewById(R.id.phone_call).performClick();
		clickYes(latestDialog());
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The tel: URI carries the formatted primary phone, parentheses and space included, not
		// bare digits.
		assertEquals("tel:(214) 555-0101", call.getData().toString());
	}

	@Test
	public void withoutDailyRatesTheSummaryPricingShows() throws Exception {
		HotelDetail detail = openDetail("Oklahoma City", "OK", 1);
		assertEquals("Route 66 Motor Inn", text(detail, R.id.hotel_detail_name));
		// Route 66 Motor Inn has no daily rates, so its prices appear in the summary frame, whose
		// first child holds the rate lines, and the member rate section is gone.
		ViewGroup summary = (ViewGroup) ((FrameLayout) detail.findViewById(R.id.list_summary_pricing)).getChildAt(0);
		assertEquals("Member rate $52.00", ((TextView) summary.getChildAt(0)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.member_rates).getVisibility());
		// The detail screen removes the Check INN mark entirely where the list rows only make it
		// invisible.
		assertEquals(View.GONE, detail.findViewById(R.id.checkinn).getVisibility());
	}

	@Test
	public void phonesFormatAsTenDigitsOrNothing() throws Exception {
		HotelDetail lodge = openDetail("Dallas", "TX", 1);
		assertEquals("(214) 555-0201", text(lodge, R.id.hotel_detail_primary_phone));
		assertEquals("(214) 555-0202", text(lodge, R.id.hotel_detail_fax));
		HotelDetail truckStop = openDetail("Dallas", "TX", 2);
		// The truck stop's fax does not format as a ten-digit number, so the field is left empty
		// rather than showing the raw value.
		assertEquals("", text(truckStop, R.id.hotel_detail_fax));
	}

	@Test
	public void directionsOpenAMapsRouteFromTheCurrentFix() throws Exception {
		HotelDetail detail = openDetail("Dallas", "TX", 0);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(32.9);
		fix.setLongitude(-96.9);
		// The fix is dated now and fed through Robolectric's LocationManager shadow, then one
		// waitFor step lets the detail screen receive it.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitFor(() -> true);
		detail.findViewById(R.id.hotel_detail_directions).performClick();
		clickYes(latestDialog());
		Intent route = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// saddr is the simulated fix, 32.9,-96.9, and daddr, 32.78,-96.8, is the route's end for
		// this hotel.
		assertEquals("http://maps.google.com/maps?client=gme-corplodging&saddr=32.9,-96.9&daddr=32.78,-96.8",
				route.getData().toString());
	}

	@Test
	public void theFavouriteToggleAddsAndRemovesAtTheService() throws Exception {
		HotelDetail detail = openDetail("Dallas", "TX", 0);
		assertEquals("Add Favorite", text(detail, R.id.fav_text));
		detail.findViewById(R.id.fav_bt).performClick();
		// The label changes only after the service answers, so each click is followed by a wait
		// for the new text rather than a direct check.
		waitFor(() -> text(detail, R.id.fav_text).equals("Favorite!"));
		detail.findViewById(R.id.fav_bt).performClick();
		waitFor(() -> text(detail, R.id.fav_text).equals("Add Favorite"));
	}

	@Test
	public void theSampleReceiptOpensAndIsEmailed() throws Exception {
		HotelDetail detail = openDetail("Dallas", "TX", 0);
		detail.findViewById(R.id.totalsum).performClick();
		Dialog form = latestDialog();
		// The form opens with check-in preset to the value TimeUtil.getCurDayForCurMonth gives.
		assertEquals(TimeUtil.getCurDayForCurMonth(), ((TextView) form.findViewById(R.id.checkintime)).getText().toString());
		form.findViewById(R.id.submit).performClick();
		SampleReceiptWebview receipt = next(detail, SampleReceiptWebview.class);
		String url = receipt.getIntent().getStringExtra("url");
		assertTrue(url, url.startsWith("http://" + com.zenrevex.hotellocator.android.Globals.SERVICE_HOST
				+ "/app_xml/sample_receipt.cfm?sessionToken="));
		// The receipt URL carries the session token, the hotel id 101, one room of type 1 and the
		// check-in date, and the web view must load exactly that URL.
		assertTrue(url, url.contains("&ven=101&roomType=1&rooms=1&checkIn="));
		assertEquals(url, shadowOf((WebView) receipt.findViewById(R.id.my_browser)).getLastLoadedUrl());

		shadowOf(receipt).clickMenuItem(R.id.email);
		Dialog email = latestDialog();
		type(email, R.id.addr, "not-an-address");
		email.findViewById(R.id.send).performClick();
		// An invalid address is refused by animating the field's parent, and the stored address
		// keeps its earlier value.
		assertNotNull(((View) email.findViewById(R.id.addr).getParent()).getAnimation());
		assertEquals("john.doe@example.com", DataManager.getInstance().getString("KEY_EMAIL_ADDR"));
		type(email, R.id.addr, "jd@example.com");
		email.findViewById(R.id.send).performClick();
		// A valid address replaces the one stored under KEY_EMAIL_ADDR before the send goes out.
		assertEquals("jd@example.com", DataManager.getInstance().getString("KEY_EMAIL_ADDR"));
		Dialog sent = latestDialog();
		assertFalse(email.isShowing());
		// The send closes the email dialog and opens a new one whose web view loads the receipt
		// URL with the address appended, its @ encoded as %40.
		assertEquals(url + "&email=jd%40example.com",
				shadowOf((WebView) sent.findViewById(R.id.my_browser)).getLastLoadedUrl());
		sent.findViewById(R.id.ok).performClick();
		assertFalse(sent.isShowing());
	}

	@Test
	public void aCheckOutPastTheLimitShowsItsError() throws Exception {
		HotelDetail detail = openDetail("Dallas", "TX", 0);
		detail.findViewById(R.id.totalsum).performClick();
		Dialog form = latestDialog();
		Calendar late = Calendar.getInstance();
		late.add(Calendar.DAY_OF_YEAR, 30);
		((TextView) form.findViewById(R.id.checkouttime)).setText(
				(late.get(Calendar.MONTH) + 1) + "/" + late.get(Calendar.DAY_OF_MONTH) + "/" + late.get(Calendar.YEAR));
		form.findViewById(R.id.submit).performClick();
		assertEquals("Check-out date cannot exceed the current two-week period.", awaitAlert(null));
		// The refused check-out shows its alert and starts no receipt activity.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void aCheckInPickedPastTheCheckOutMovesTheCheckOut() throws Exception {
		HotelDetail detail = openDetail("Dallas", "TX", 0);
		detail.findViewById(R.id.totalsum).performClick();
		Dialog form = latestDialog();
		TextView checkIn = (TextView) form.findViewById(R.id.checkintime);
		// The limit follows the clock, so it is read before and after the touch that sets it.
		long earliest = TimeUtil.getMaxCheckoutTime().getTime();
		// A touch down on the check-in field, not a click, opens the date picker.
		checkIn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		long maxDate = picker.getDatePicker().getMaxDate();
		// The picker's maximum date must fall between the two readings of the limit.
		assertTrue(earliest <= maxDate && maxDate <= TimeUtil.getMaxCheckoutTime().getTime());
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DAY_OF_YEAR, 3);
		picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		String expected = (later.get(Calendar.MONTH) + 1) + "/" + later.get(Calendar.DAY_OF_MONTH) + "/" + later.get(Calendar.YEAR);
		assertEquals(expected, checkIn.getText().toString());
		// Three days ahead lies past the form's check-out here, so picking it as check-in moves
		// the check-out to the same date.
		assertEquals(expected, ((TextView) form.findViewById(R.id.checkouttime)).getText().toString());
	}
}
