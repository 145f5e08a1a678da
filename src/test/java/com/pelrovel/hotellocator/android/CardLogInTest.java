/*
 * Drives the card log-in against the service the base class starts, checking where each card and
 * employee pair leads: straight to the main screen, first to the e-mail setting, or to an alert.
 * It also covers remembered fields, the host list that a fixed code pair opens, log-out, and the
 * e-mail setting's checks and failures. Each test starts from cardLogInScreen, which relaunches
 * the app with no session.
 */
package com.pelrovel.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrovel.hotellocator.android.activity.ComdataCardActivity;
import com.pelrovel.hotellocator.android.activity.ComdataLoginActivity;
import com.pelrovel.hotellocator.android.activity.ComdataMainActivity;
import com.pelrovel.hotellocator.android.activity.EmailSettingActivity;
import com.zenrevex.hotellocator.android.Globals;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The card log-in, its log-out, the e-card and the e-mail setting. */
public class CardLogInTest extends AppTestBase {

	/**
	 * Logs in with a pair the service accepts and holds an address for; the log-in screen
	 * finishing shows the main screen was started.
	 */
	ComdataMainActivity logInWithCard() {
		ComdataLoginActivity screen = cardLogInScreen();
		submitCard(screen, "12345", "E100");
		// The reply arrives asynchronously; waitFor keeps idling the main looper until the screen
		// finishes.
		waitFor(() -> screen.isFinishing());
		return next(screen, ComdataMainActivity.class);
	}

	@Test
	public void cardLogInOpensTheMainScreenAndTheECard() {
		ComdataMainActivity main = logInWithCard();
		assertEquals(View.VISIBLE, main.findViewById(R.id.favorites).getVisibility());
		main.findViewById(R.id.e_card).performClick();
		ComdataCardActivity card = next(main, ComdataCardActivity.class);
		// The e-card shows the cardholder's name, the employee number typed at log-in and the
		// account's company.
		assertEquals("Carl Cardholder", ((TextView) card.findViewById(R.id.name)).getText().toString());
		assertEquals("ID E100", ((TextView) card.findViewById(R.id.cardid)).getText().toString());
		assertEquals("Prairie Transport Company", ((TextView) card.findViewById(R.id.company)).getText().toString());
	}

	@Test
	public void aUserWithoutEmailSetsItFirstThenReachesTheMainScreen() {
		ComdataLoginActivity screen = cardLogInScreen();
		submitCard(screen, "54321", "E200");
		// This pair has no address on file, so the log-in screen starts the e-mail setting and
		// does not finish; the test waits for a started screen instead.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		EmailSettingActivity email = next(screen, EmailSettingActivity.class);
		// The padded address must still be accepted, so surrounding spaces may not fail the check.
		type(email, R.id.addr, " nora@example.com ");
		email.findViewById(R.id.update).performClick();
		waitFor(() -> email.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(email).getResultCode());
		// Robolectric does not return the result by itself; handing RESULT_OK to the log-in screen
		// lets it go on to the main screen.
		shadowOf(screen).receiveResult(email.getIntent(), Activity.RESULT_OK, null);
		next(screen, ComdataMainActivity.class);

		// The service kept the address: the next log-in goes straight to the main screen.
		ComdataLoginActivity again = cardLogInScreen();
		submitCard(again, "54321", "E200");
		waitFor(() -> again.isFinishing());
		next(again, ComdataMainActivity.class);
	}

	@Test
	public void eachMistakeShowsItsMessage() {
		ComdataLoginActivity screen = cardLogInScreen();
		// Four digits draw the card message.
		submitCard(screen, "1234", "E100");
		assertEquals("Please input your last 5 numbers of your card.", awaitAlert(null));
		// Each later alert is awaited against the one already shown, since that one stays the
		// latest dialog until a new alert appears.
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		// A single space counts as no employee number.
		submitCard(screen, "12345", " ");
		assertEquals("Please input your employee number.", awaitAlert(shown));
		shown = (AlertDialog) ShadowDialog.getLatestDialog();
		// Five digits the service rejects give the log-in error, and no progress dialog may be
		// left behind.
		submitCard(screen, "99999", "E100");
		assertEquals(screen.getString(R.string.comdata_login_error), awaitAlert(shown));
		assertNoProgress();
		shown = (AlertDialog) ShadowDialog.getLatestDialog();
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network even the accepted pair gets the no-network alert.
		shadowOf(cm).setActiveNetworkInfo(null);
		submitCard(screen, "12345", "E100");
		assertEquals(screen.getString(R.string.no_network), awaitAlert(shown));
	}

	@Test
	public void anUnreadableReplyShowsTheServerError() throws Exception {
		ComdataLoginActivity screen = cardLogInScreen();
		// The host changes after the screen is open, so the submit reaches a server whose every
		// reply is unreadable text.
		answerUnreadably(false);
		submitCard(screen, "12345", "E100");
		assertEquals(screen.getString(R.string.server_error), awaitAlert(null));
		assertNoProgress();
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		// Now the handshake is answered properly and only the later reply is unreadable; it must
		// end in the same server error.
		answerUnreadably(true);
		submitCard(screen, "12345", "E100");
		assertEquals(screen.getString(R.string.server_error), awaitAlert(shown));
		assertNoProgress();
	}

	@Test
	public void rememberFillsTheFieldsNextTime() {
		ComdataLoginActivity screen = cardLogInScreen();
		((CheckBox) screen.findViewById(R.id.remember)).setChecked(true);
		submitCard(screen, "12345", "E100");
		waitFor(() -> screen.isFinishing());
		// A fresh launch reads the remembered card and employee number back into the fields.
		ComdataLoginActivity again = cardLogInScreen();
		assertEquals("12345", ((EditText) again.findViewById(R.id.number)).getText().toString());
		assertEquals("E100", ((EditText) again.findViewById(R.id.emloyee)).getText().toString());
	}

	@Test
	public void theHiddenCodePairOpensTheServerList() {
		ComdataLoginActivity screen = cardLogInScreen();
		// The marker follows the host: shown for the service's test host, hidden after the first
		// list entry, shown again after the second.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.devmode).getVisibility());
		// This fixed pair opens a list of hosts instead of logging in.
		submitCard(screen, "24264", "937");
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(list).clickOnItem(0);
		assertEquals("www.prod-host.example", Globals.SERVICE_HOST);
		assertEquals(View.GONE, screen.findViewById(R.id.devmode).getVisibility());
		submitCard(screen, "24264", "937");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("services.dev-host.example", Globals.SERVICE_HOST);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.devmode).getVisibility());
		// Picking a host also clears the card field.
		assertEquals("", ((EditText) screen.findViewById(R.id.number)).getText().toString());
	}

	@Test
	public void logoutReturnsToTheCardLogIn() {
		ComdataMainActivity main = logInWithCard();
		// Log-out finishes the main screen and starts the card log-in again.
		main.findViewById(R.id.logout).performClick();
		assertTrue(main.isFinishing());
		next(main, ComdataLoginActivity.class);
	}

	@Test
	public void emailSettingSavesAValidAddressAndRefusesOthers() {
		ComdataMainActivity main = logInWithCard();
		main.findViewById(R.id.email).performClick();
		EmailSettingActivity email = next(main, EmailSettingActivity.class);
		assertEquals("carl@example.com", ((EditText) email.findViewById(R.id.addr)).getText().toString());
		// An address with no dot in its domain is refused.
		type(email, R.id.addr, "carl@example");
		email.findViewById(R.id.update).performClick();
		assertTrue(awaitAlert(null).startsWith("The email address you have entered is not valid."));
		// A + and a % are typed because, sent unencoded in a query, they would read as a space and
		// an escape; the address must come back unchanged.
		type(email, R.id.addr, "carl+c%1@example.com");
		email.findViewById(R.id.update).performClick();
		waitFor(() -> email.isFinishing());
		assertEquals("carl+c%1@example.com", com.common.database.DataManager.getInstance().getString("KEY_EMAIL_ADDR"));

		// The service kept the address as typed: the next log-in brings it back.
		logInWithCard();
		assertEquals("carl+c%1@example.com", com.common.database.DataManager.getInstance().getString("KEY_EMAIL_ADDR"));
	}

	@Test
	public void aFailedEmailUpdateShowsItsError() {
		ComdataMainActivity main = logInWithCard();
		// A session token the service does not know makes the update fail, which the screen
		// reports with its retry message.
		com.zenrevex.hotellocator.android.model.services.ServiceFactory.getAuthenticationSvcSharedInstance()
				.setSessionToken("expired");
		main.findViewById(R.id.email).performClick();
		EmailSettingActivity email = next(main, EmailSettingActivity.class);
		type(email, R.id.addr, "carl.c@example.com");
		email.findViewById(R.id.update).performClick();
		assertEquals("Failed to update, please try again!", awaitAlert(null));
	}
}
