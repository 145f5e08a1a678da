package com.pelrovel.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.pelrovel.hotellocator.android.activity.ComdataLoginActivity;
import com.pelrovel.hotellocator.android.activity.ComdataMainActivity;
import com.pelrovel.hotellocator.android.activity.HotelList;
import com.pelrovel.hotellocator.android.activity.MainMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: the favourites list from both menus. */
public class FavoritesTest extends AppTestBase {

	@Test
	public void favoritesFromTheMenuListTheUsersHotels() {
		MainMenu menu = memberLogIn("jdoe", "Secret#1");
		menu.findViewById(R.id.favorites).performClick();
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		HotelList list = next(menu, HotelList.class);
		assertEquals("Favorites", ((TextView) list.findViewById(R.id.title)).getText().toString());
		assertEquals(2, list.getListAdapter().getCount());
		View row = HotelListTest.row(list, 1);
		assertEquals("Stemmons Truck Stop Suites", HotelListTest.text(row, R.id.searchResultListCellHotelName));
		assertEquals(View.GONE, row.findViewById(R.id.searchResultListCellHotelDistance).getVisibility());
		// The favourites reply's own ShowCertified flag (Y) shows the certified hotel's Check INN mark.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.checkinn).getVisibility());
		assertEquals(View.VISIBLE, HotelListTest.row(list, 0).findViewById(R.id.checkinn).getVisibility());
		assertFalse(list.onCreateOptionsMenu(null));
	}

	@Test
	public void noFavoritesShowsTheAlert() {
		ComdataLoginActivity screen = cardLogInScreen();
		submitCard(screen, "12345", "E100");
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
		com.zenrevex.hotellocator.android.model.services.ServiceFactory.getAuthenticationSvcSharedInstance()
				.setSessionToken("expired");
		menu.findViewById(R.id.favorites).performClick();
		assertEquals("Network error, please retry the request later!", awaitAlert(null));
	}
}
