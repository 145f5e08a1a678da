/*
 * Checks the two ways the app opens: with the log-in dialog showing over the menu and logout
 * hidden, or, when the stored log-in kind is the card one, handing over directly to the card
 * log-in screen.
 */
package com.pelrovel.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelrovel.hotellocator.android.activity.ComdataLoginActivity;
import com.pelrovel.hotellocator.android.activity.MainMenu;
import com.zenrevex.hotellocator.android.activity.components.AuthenticationDialog;
import com.common.database.DataManager;

import org.junit.Test;

/** The app's start. */
public class StartTest extends AppTestBase {

	@Test
	public void menuOpensWithTheLogInDialogAndLogoutHidden() {
		MainMenu menu = startApp();
		assertTrue(latestDialog() instanceof AuthenticationDialog);
		assertTrue(latestDialog().isShowing());
		assertEquals(View.GONE, menu.findViewById(R.id.logout).getVisibility());
	}

	@Test
	public void afterACardLogInTheCardScreenOpens() {
		// Storing this value before startApp makes the menu start the card log-in screen, which
		// next expects as the next activity started.
		DataManager.getInstance().putString("KEY_WHICH_LOGIN", "comdata");
		MainMenu menu = startApp();
		next(menu, ComdataLoginActivity.class);
	}
}
