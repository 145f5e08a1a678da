/*
 * Opens the support page from the main menu and from the card menu that follows a card log-in.
 * Both tests share checkSupportPage, which checks that the loaded HTML carries the contact details
 * and that Back to top returns the page to its top.
 */
package com.pelrovel.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.pelrovel.hotellocator.android.activity.ComdataLoginActivity;
import com.pelrovel.hotellocator.android.activity.ComdataMainActivity;
import com.pelrovel.hotellocator.android.activity.ComdataSupportActivity;

import java.time.Duration;

import org.junit.Test;

/** The support page from both menus, with Back to top. */
public class SupportTest extends AppTestBase {

	/**
	 * The activity passed in must offer a view labelled "Support"; the page's HTML is read from
	 * the last loadDataWithBaseURL call on the WebView.
	 */
	static void checkSupportPage(Activity from) {
		click(from.getWindow().getDecorView(), "Support");
		ComdataSupportActivity support = next(from, ComdataSupportActivity.class);
		WebView page = (WebView) support.findViewById(R.id.my_browser);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Telephone: 1-800-555-0199"));
		assertTrue(html, html.contains("support@hotellocator.example"));
		// The page is scrolled down 400 pixels and Back to top is pressed; then 500 ms of
		// main-looper time runs the queued scrolling before the position is checked against 0.
		page.scrollTo(0, 400);
		support.findViewById(R.id.backtotop).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, page.getScrollY());
	}

	@Test
	public void supportFromTheMainMenu() {
		checkSupportPage(startApp());
	}

	@Test
	public void supportFromTheCardMenu() {
		ComdataLoginActivity screen = cardLogInScreen();
		submitCard(screen, "12345", "E100");
		// The card screen finishes after a successful submission, and only then is the card menu
		// read as the next started activity.
		waitFor(() -> screen.isFinishing());
		checkSupportPage(next(screen, ComdataMainActivity.class));
	}
}
