/*
 * Drives the log-in dialog that sits over the main menu, for both member log-ins (user name and
 * password) and traveler log-ins (initial, surname and a third value). Each test starts the app
 * through the base class helpers, fills the dialog's fields and clicks its log-in button, then
 * reads the resulting alert text or the menu's logout and favorites visibility. Other tests cover
 * remembered fields across a second start, a log-in sent from a rebuilt menu while the first one
 * is still running, logout, and the messages shown when the service host fails.
 */
package com.pelrovel.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelrovel.hotellocator.android.activity.MainMenu;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.activity.components.AuthenticationDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The member and traveler log-ins and log-out. */
public class LogInTest extends AppTestBase {

	@Test
	public void memberLogInShowsTheMenuWithLogoutAndFavorites() {
		MainMenu menu = memberLogIn("jdoe", "Secret#1");
		assertEquals(View.VISIBLE, menu.findViewById(R.id.logout).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.favorites).getVisibility());
		// The session holds: the menu made again in the same run (a rotation) asks for no log-in.
		Dialog shown = latestDialog();
		// If the rebuilt menu had shown a new log-in dialog, latestDialog would return that dialog
		// instead of the earlier one.
		Robolectric.buildActivity(MainMenu.class).setup();
		assertSame(shown, latestDialog());
	}

	@Test
	public void wrongPasswordShowsTheInvalidCredentialsAlert() {
		MainMenu menu = startApp();
		Dialog login = latestDialog();
		type(login, R.id.memberLogInUserName, "jdoe");
		type(login, R.id.memberLogInPassword, "wrong");
		// Here the member type is picked after the fields are filled, the reverse of the order in
		// rememberMeFillsTheFieldsNextTime.
		login.findViewById(R.id.memberLogInType).performClick();
		login.findViewById(R.id.logInLogInButton).performClick();
		assertEquals(menu.getString(R.string.accountCredentialsInvalidMsg), awaitAlert(null));
		// The dialog stays open behind the alert, so the user can correct the password and try
		// again.
		assertTrue(login.isShowing());
	}

	@Test
	public void emptyFieldShowsCredentialsAreInvalid() {
		startApp();
		Dialog login = latestDialog();
		// Only the traveler initial is typed and the other fields stay empty; the text is checked
		// against a literal, not a string resource.
		type(login, R.id.travelerLogInFirstInitial, "A");
		login.findViewById(R.id.logInLogInButton).performClick();
		assertEquals("Credentials are invalid.", awaitAlert(null));
	}

	@Test
	public void travelerLogInHidesFavoritesForAUserWithout() {
		MainMenu menu = startApp();
		Dialog login = latestDialog();
		// This log-in uses a lowercase initial and a mixed-case surname, while other tests use "A"
		// and "SMITH" with the same third value, and all of them are accepted.
		travelerLogIn(login, "a", "Smith", "10014");
		waitFor(() -> !login.isShowing());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.logout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.favorites).getVisibility());
	}

	@Test
	public void wrongTravelerIdentifierIsRefused() {
		MainMenu menu = startApp();
		Dialog login = latestDialog();
		// Only the third value differs from the accepted 10014, so this is the field that gets the
		// log-in refused.
		travelerLogIn(login, "A", "SMITH", "10015");
		assertEquals(menu.getString(R.string.travelerCredentialsInvalidMsg), awaitAlert(null));
	}

	@Test
	public void rememberMeFillsTheFieldsNextTime() {
		startApp();
		Dialog login = latestDialog();
		login.findViewById(R.id.memberLogInType).performClick();
		type(login, R.id.memberLogInUserName, "jdoe");
		type(login, R.id.memberLogInPassword, "Secret#1");
		((CheckBox) login.findViewById(R.id.logInRememberMe)).setChecked(true);
		login.findViewById(R.id.logInLogInButton).performClick();
		waitFor(() -> !login.isShowing());

		// A second start builds a new menu and a new dialog, which assertNotSame confirms; the
		// remembered values come from storage, not from the old dialog.
		startApp();
		Dialog again = latestDialog();
		assertNotSame(login, again);
		assertEquals("jdoe", ((EditText) again.findViewById(R.id.memberLogInUserName)).getText().toString());
		// The member layout is visible because the remembered log-in was a member one.
		assertEquals(View.VISIBLE, again.findViewById(R.id.memberLoginLayout).getVisibility());
		// The password is not kept on the device.
		assertEquals("", ((EditText) again.findViewById(R.id.memberLogInPassword)).getText().toString());
		// Mode 0 is a private preferences file; no stored value may equal the typed password.
		assertFalse(again.getContext().getSharedPreferences("CLC", 0).getAll().containsValue("Secret#1"));
	}

	@Test
	public void aLogInSentWhileAnotherRunsShowsTheServiceError() {
		// Each time the menu is made again (a rotation) while the first log-in runs.
		startApp();
		Dialog first = latestDialog();
		travelerLogIn(first, "A", "SMITH", "10014");
		// The rebuilt menu's dialog sends a second traveler log-in while the first is still
		// running. The second gets the generic service error, and the first still completes and
		// closes its dialog.
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		travelerLogIn(latestDialog(), "A", "SMITH", "10014");
		assertEquals(menu.getString(R.string.serviceErrorGenericMsg), awaitAlert(null));
		waitFor(() -> !first.isShowing());

		// The same sequence is repeated for member log-ins, still comparing against the first
		// rebuilt menu's strings.
		startApp();
		Dialog firstMember = latestDialog();
		memberLogIn(firstMember, "jdoe", "Secret#1");
		Robolectric.buildActivity(MainMenu.class).setup();
		memberLogIn(latestDialog(), "jdoe", "Secret#1");
		assertEquals(menu.getString(R.string.serviceErrorGenericMsg), awaitAlert(null));
		waitFor(() -> !firstMember.isShowing());
	}

	@Test
	public void logoutOpensTheLogInDialogAgain() {
		MainMenu menu = memberLogIn("jdoe", "Secret#1");
		Dialog before = latestDialog();
		menu.findViewById(R.id.logout).performClick();
		assertTrue(latestDialog() instanceof AuthenticationDialog);
		assertNotSame(before, latestDialog());
		assertTrue(latestDialog().isShowing());
		assertEquals(View.GONE, menu.findViewById(R.id.logout).getVisibility());
		// After logout, the shared authentication instance must report that no one is logged in.
		assertFalse(com.zenrevex.hotellocator.android.model.services.ServiceFactory
				.getAuthenticationSvcSharedInstance().isAuthenticated());
	}

	@Test
	public void serviceFailuresShowTheServiceErrorWithTheStatusWhenThereIsOne() {
		MainMenu menu = startApp();
		// Appending a path to the static host makes the request reach a path that answers Not
		// Found, and that status text follows the detail message after one space.
		Globals.SERVICE_HOST = Globals.SERVICE_HOST + "/moved";
		Dialog login = latestDialog();
		travelerLogIn(login, "A", "SMITH", "10014");
		assertEquals(menu.getString(R.string.serviceErrorWithDetailMsg) + " Not Found", awaitAlert(null));

		// With the service stopped, no status comes back, so only the generic message shows. The
		// Not Found alert is passed to awaitAlert so that this earlier alert is not read again.
		AlertDialog notFound = (AlertDialog) ShadowDialog.getLatestDialog();
		service.stop();
		login.findViewById(R.id.logInLogInButton).performClick();
		assertEquals(menu.getString(R.string.serviceErrorGenericMsg), awaitAlert(notFound));
	}
}
