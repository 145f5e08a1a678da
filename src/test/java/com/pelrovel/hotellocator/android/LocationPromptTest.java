/*
 * Checks that the continuous location service, which the app starts on its own, passes a GPS fix
 * on to the hotel detail screen, and that destroying the service drops its location listener. The
 * test reads back the intent the app used to start the service and runs that service's create and
 * start. It then feeds one fix through the shadow location manager, opens a detail screen and
 * reads the screen's private coordinate fields.
 */
package com.pelrovel.hotellocator.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.Context;

import com.pelrovel.hotellocator.android.activity.HotelDetail;
import com.zenrevex.hotellocator.android.model.services.LocationContinuous;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The continuous location service the app starts answers the detail screen's prompt. */
public class LocationPromptTest extends AppTestBase {

	@Test
	public void theRunningServiceAnswersHotelDetailsPrompt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The intent is the one the app itself sent when it started, so the service is built from
		// the app's real request rather than from an intent made here.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LocationContinuous.class.getName(), started.getComponent().getClassName());
		// The controller is kept so that the same service instance can be destroyed at the end.
		ServiceController<LocationContinuous> service = Robolectric.buildService(LocationContinuous.class, started).create().startCommand(0, 1);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(32.5);
		fix.setLongitude(-96.5);
		fix.setTime(System.currentTimeMillis());
		// The shadow hands the fix to every registered listener, the service's among them, before
		// the detail screen opens.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		HotelDetail detail = HotelDetailTest.openDetail("Dallas", "TX", 0);
		waitFor(() -> true);
		// The fields are private, so reflection reads them; the Double casts need boxed values,
		// which are compared with zero tolerance to the simulated 32.5 and -96.5.
		Field latitude = HotelDetail.class.getDeclaredField("current_lat");
		Field longitude = HotelDetail.class.getDeclaredField("current_lng");
		latitude.setAccessible(true);
		longitude.setAccessible(true);
		assertEquals(32.5, (Double) latitude.get(detail), 0);
		assertEquals(-96.5, (Double) longitude.get(detail), 0);

		// Stopped, the service no longer listens for fixes.
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The count is taken before destroy so the check stays relative: with 3 listeners
		// beforehand, exactly 2 must remain, whatever other registrations exist.
		int listeners = shadowOf(locationManager).getLocationUpdateListeners().size();
		service.destroy();
		assertEquals(listeners - 1, shadowOf(locationManager).getLocationUpdateListeners().size());
	}
}
