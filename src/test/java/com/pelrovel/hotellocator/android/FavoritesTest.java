/*
 * Drives the favourites button from the member main menu and from the card-holder main menu, then
 * checks the list that opens, the no-favourites alert, and the alerts for a refused session and an
 * unreadable reply. One test calls FavResultParser directly on a reply with whitespace between
 * elements. The list tests read rows through HotelListTest's row and text helpers, which build
 * views straight from the adapter.
 */
package com.pelrovel.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrovel.hotellocator.android.activity.ComdataLoginActivity;
import com.pelrovel.hotellocator.android.activity.ComdataMainActivity;
import com.pelrovel.hotellocator.android.activity.HotelList;
import com.pelrovel.hotellocator.android.activity.MainMenu;
import com.zenrevex.hotellocator.android.model.services.parsers.FavResultParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The favourites list from both menus. */
public class FavoritesTest extends AppTestBase {

	@Test
	public void favoritesFromTheMenuListTheUsersHotels() {
		MainMenu menu = memberLogIn("jdoe", "Secret#1");
		menu.findViewById(R.id.favorites).performClick();
		// The click does not hand back the new screen, so the test waits until the menu has queued
		// an activity start and then takes it as the HotelList.
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		HotelList list = next(menu, HotelList.class);
		assertEquals("Favorites", ((TextView) list.findViewById(R.id.title)).getText().toString());
		assertEquals(2, list.getListAdapter().getCount());
		View row = HotelListTest.row(list, 1);
		assertEquals("Stemmons Truck Stop Suites", HotelListTest.text(row, R.id.searchResultListCellHotelName));
		// Favourites rows carry no distance, so the distance view is removed from the layout
		// rather than left blank.
		assertEquals(View.GONE, row.findViewById(R.id.searchResultListCellHotelDistance).getVisibility());
		// The favourites reply's own ShowCertified flag (Y) shows the certified hotel's Check INN mark.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.checkinn).getVisibility());
		assertEquals(View.VISIBLE, HotelListTest.row(list, 0).findViewById(R.id.checkinn).getVisibility());
		// The favourites list declines an options menu, while a search result list built the same
		// way offers sort, filter and search items.
		assertFalse(list.onCreateOptionsMenu(null));
	}

	@Test
	public void aRecycledRowDropsThePreviousRates() {
		MainMenu menu = memberLogIn("mlee", "Secret#2");
		menu.findViewById(R.id.favorites).performClick();
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		HotelList list = next(menu, HotelList.class);
		// Row 0's view is passed as the convertView for position 1, so the adapter must reuse it
		// and clear whatever pricing views row 0 added.
		View motel = list.getListAdapter().getView(1, HotelListTest.row(list, 0), list.getListView());
		assertEquals("Red River Motel", HotelListTest.text(motel, R.id.searchResultListCellHotelName));
		// An empty pricing frame shows that none of the first favourite's rates carried over to
		// the motel.
		assertEquals(0, ((ViewGroup) motel.findViewById(R.id.searchResultListCellPricingFrame)).getChildCount());
	}

	@Test
	public void noFavoritesShowsTheAlert() {
		ComdataLoginActivity screen = cardLogInScreen();
		submitCard(screen, "12345", "E100");
		// The card login screen finishes once the card is accepted, and only then is the main
		// activity it started read.
		waitFor(() -> screen.isFinishing());
		ComdataMainActivity main = next(screen, ComdataMainActivity.class);
		main.findViewById(R.id.favorites).performClick();
		assertEquals(main.getString(R.string.no_fav_alert), awaitAlert(null));
		assertEquals(main.getString(R.string.no_fav_alert_title),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void aRefusedSessionShowsTheNetworkError() {
		MainMenu menu = memberLogIn("jdoe", "Secret#1");
		// Replacing the session token in the shared authentication service makes the next
		// favourites request go out with a token the service refuses.
		com.zenrevex.hotellocator.android.model.services.ServiceFactory.getAuthenticationSvcSharedInstance()
				.setSessionToken("expired");
		menu.findViewById(R.id.favorites).performClick();
		// The refusal reaches the user as the generic network error text.
		assertEquals("Network error, please retry the request later!", awaitAlert(null));
	}

	@Test
	public void aSpacedReplyMissingPositionsStillParses() {
		// The hotel has only a name and a rates block whose costSortOrder sits between newlines
		// and indentation, with no other rate fields.
		FavResultParser parser = new FavResultParser("<favSearch><hotelData><hotel identity=\"9\"><name>Plain Inn</name>"
				+ "<rates>\n  <costSortOrder>2</costSortOrder>\n</rates></hotel></hotelData></favSearch>");
		assertTrue(parser.parse());
		// Reading 2 shows that the whitespace text around the element does not stop the parser
		// from finding the value.
		assertEquals(2, parser.getHotels().get(0).getCostSortOrder());
	}

	@Test
	public void anUnreadableReplyShowsTheServerError() throws Exception {
		MainMenu menu = memberLogIn("jdoe", "Secret#1");
		answerUnreadably(false);
		menu.findViewById(R.id.favorites).performClick();
		// The unreadable reply must end in the server error alert with no progress indicator left
		// on screen.
		assertEquals(menu.getString(R.string.server_error), awaitAlert(null));
		assertNoProgress();
	}
}
