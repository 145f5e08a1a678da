package com.pelrovel.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrovel.hotellocator.android.activity.ComdataLoginActivity;
import com.pelrovel.hotellocator.android.activity.HotelList;
import com.pelrovel.hotellocator.android.activity.MainMenu;
import com.pelrovel.hotellocator.android.activity.Search;
import com.pelrovel.hotellocator.stubs.HotelServiceStub;
import com.sun.net.httpserver.HttpServer;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.model.services.ComdataSync;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the hotel service stand-in once, points the app at it, and clears the app's singletons
 * between tests (Robolectric keeps static fields across tests). Helpers drive the app's screens
 * as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	HotelServiceStub service;

	@Before
	public void startService() throws Exception {
		service = new HotelServiceStub();
		Globals.SERVICE_HOST = service.start();
		clear("com.zenrevex.hotellocator.android.model.services.ServiceFactory", "authenticationSvc");
		clear("com.zenrevex.hotellocator.android.model.services.ServiceFactory", "hotelSvc");
		clear("com.zenrevex.hotellocator.android.model.services.LocationSvc", "instance");
		clear("com.zenrevex.hotellocator.android.model.services.AmenityProvider", "instance");
		clear("com.zenrevex.hotellocator.android.model.entity.Preferences", "preferences");
		clear("com.common.database.DataManager", "instance");
		clear("android.support.v4.content.LocalBroadcastManager", "mInstance");
		ComdataSync.getInstance().reset();
		Globals.authenticationType = Globals.AuthenticationType.MEMBER;
	}

	@After
	public void stopService() {
		service.stop();
		if (unreadable != null) {
			unreadable.stop(0);
		}
	}

	HttpServer unreadable;

	/**
	 * Points the app at a service whose replies no parser can read; with handshake, it first
	 * answers the handshake as the service does.
	 */
	void answerUnreadably(boolean handshake) throws Exception {
		stopService();
		unreadable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		unreadable.createContext("/", exchange -> {
			byte[] body = (handshake && exchange.getRequestURI().getPath().endsWith("/handshake/")
					? "<handshake><authenticationToken>t</authenticationToken><correlationId>c</correlationId></handshake>"
					: "Service unavailable").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		unreadable.start();
		Globals.SERVICE_HOST = "127.0.0.1:" + unreadable.getAddress().getPort();
	}

	/** No progress dialog is left on screen. */
	public static void assertNoProgress() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	private static void clear(String className, String fieldName) throws Exception {
		Field field = Class.forName(className).getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds, letting replies from the service arrive. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}

	/** Launches the app as a new run would: no session kept from an earlier log-in. */
	public static MainMenu startApp() {
		try {
			clear("com.zenrevex.hotellocator.android.model.services.ServiceFactory", "authenticationSvc");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return Robolectric.buildActivity(MainMenu.class).setup().get();
	}

	/** Opens the screen that the given one started last, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for a new alert and returns its message. */
	public static String awaitAlert(AlertDialog before) {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
		return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/** The first view under root showing exactly this text. */
	public static View viewWithText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void click(View root, String text) {
		View view = viewWithText(root, text);
		assertNotNull("no view shows " + text, view);
		view.performClick();
	}

	/** From the start: member log-in through the dialog, waiting until the menu is shown. */
	public static MainMenu memberLogIn(String userName, String password) {
		MainMenu menu = startApp();
		Dialog login = latestDialog();
		memberLogIn(login, userName, password);
		waitFor(() -> !login.isShowing());
		return menu;
	}

	/** Fills the log-in dialog's member fields and presses Log In. */
	public static void memberLogIn(Dialog login, String userName, String password) {
		type(login, R.id.memberLogInUserName, userName);
		type(login, R.id.memberLogInPassword, password);
		login.findViewById(R.id.memberLogInType).performClick();
		login.findViewById(R.id.logInLogInButton).performClick();
	}

	/** Fills the log-in dialog's traveler fields and presses Log In. */
	public static void travelerLogIn(Dialog login, String firstInitial, String lastName, String identifier) {
		type(login, R.id.travelerLogInFirstInitial, firstInitial);
		type(login, R.id.travelerLogInLastName, lastName);
		type(login, R.id.travelerLogInIdentity, identifier);
		login.findViewById(R.id.logInLogInButton).performClick();
	}

	/** From the start: the dialog's card button, then card and employee number. */
	public static ComdataLoginActivity cardLogInScreen() {
		MainMenu menu = startApp();
		latestDialog().findViewById(R.id.comdata_login).performClick();
		return next(menu, ComdataLoginActivity.class);
	}

	public static void submitCard(ComdataLoginActivity screen, String card, String employee) {
		type(screen, R.id.number, card);
		type(screen, R.id.emloyee, employee);
		screen.findViewById(R.id.comdata_login).performClick();
	}

	/** From the menu: the search screen. */
	public static Search openSearch(Activity menu) {
		click(menu.getWindow().getDecorView(), "Hotel Search");
		return next(menu, Search.class);
	}

	/**
	 * Opens the state list from the state field. Android's showDialog(int) runs the three-argument
	 * onPrepareDialog, which Search overrides to fill the list; Robolectric's runs only the
	 * two-argument one, so this makes the call Android makes.
	 */
	public static ListView openStateList(Search search) throws Exception {
		search.findViewById(R.id.searchState).performClick();
		Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, Bundle.class);
		prepare.setAccessible(true);
		prepare.invoke(search, 0, latestDialog(), null);
		return (ListView) latestDialog().findViewById(R.id.dialoglist);
	}

	/** Picks a state or province from the list the state field opens. */
	public static void pickState(Search search, String state) throws Exception {
		ListView list = openStateList(search);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (state.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		fail("no state " + state);
	}

	/** From the start: member log-in, then a search by city and state, waiting for the list. */
	public static HotelList searchAsMember(String city, String state) throws Exception {
		return search(openSearch(memberLogIn("jdoe", "Secret#1")), city, state);
	}

	/** A search by city and state (a province switches to Canada), waiting for the list. */
	public static HotelList search(Search search, String city, String state) throws Exception {
		if (java.util.Arrays.asList(search.getResources().getStringArray(R.array.state_list_ca)).contains(state)) {
			search.findViewById(R.id.countryButton).performClick();
		}
		type(search, R.id.searchCity, city);
		pickState(search, state);
		search.findViewById(R.id.searchButton).performClick();
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		return next(search, HotelList.class);
	}
}
