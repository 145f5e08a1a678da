package com.zenrevex.hotellocator.android.model.services;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Watches the device's GPS and network location providers while screens ask for it, keeps the
 * last fix, and tells the screens through local broadcasts when a fix arrives, when none came in
 * time, or when a provider is turned off.
 */
public class LocationSvc {
	public static final String LOCATION_AVAILABLE = "com.zenrevex.android.hotellocator.locationavailable";
	public static final String LOCATION_TIMEOUT = "com.zenrevex.android.hotellocator.locationtimeout";
	public static final String NETWORK_PROVIDER_DISABLED = "com.zenrevex.android.hotellocator.locationnetworkproviderdisabled";
	public static final String GPS_PROVIDER_DISABLED = "com.zenrevex.android.hotellocator.locationgpsproviderdisabled";

	private static final long LOCATION_TIMEOUT_MILLIS = 30000;
	private static final long MIN_UPDATE_MILLIS = 5000;

	public enum LocationServiceState { STOPPED, MONITORING }

	private static LocationSvc instance;

	private Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationServiceState state = LocationServiceState.STOPPED;
	private Location currentLocation;
	private boolean fixSinceStart;

	/**
	 * Only the first call keeps its context, unused until monitoring starts: screens may call this
	 * before their own context is ready.
	 */
	public static synchronized LocationSvc getInstance(Context context) {
		if (instance == null) {
			instance = new LocationSvc(context);
		}
		return instance;
	}

	private LocationSvc(Context context) {
		this.context = context;
	}

	public synchronized LocationServiceState getLocationServiceState() {
		return state;
	}

	public synchronized Location getCurrentLocation() {
		return currentLocation;
	}

	public synchronized void startMonitoring() {
		handler.removeCallbacks(stopRunnable);
		if (state == LocationServiceState.MONITORING) {
			return;
		}
		context = context.getApplicationContext();
		state = LocationServiceState.MONITORING;
		fixSinceStart = false;
		LocationManager locationManager = getLocationManager();
		watch(locationManager, LocationManager.GPS_PROVIDER, GPS_PROVIDER_DISABLED);
		watch(locationManager, LocationManager.NETWORK_PROVIDER, NETWORK_PROVIDER_DISABLED);
		handler.postDelayed(timeoutRunnable, LOCATION_TIMEOUT_MILLIS);
	}

	/**
	 * Stops watching after delayMillis, unless monitoring is started again before then.
	 */
	public synchronized void stopMonitoring(long delayMillis) {
		handler.removeCallbacks(stopRunnable);
		handler.postDelayed(stopRunnable, delayMillis);
	}

	/**
	 * Watches the provider even while it is off, so that its fixes arrive once it is turned on.
	 */
	private void watch(LocationManager locationManager, String provider, String disabledAction) {
		locationManager.requestLocationUpdates(provider, MIN_UPDATE_MILLIS, 0, listener, Looper.getMainLooper());
		if (!locationManager.isProviderEnabled(provider)) {
			broadcast(disabledAction);
		}
	}

	private LocationManager getLocationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void broadcast(String action) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
	}

	private final Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (LocationSvc.this) {
				handler.removeCallbacks(timeoutRunnable);
				getLocationManager().removeUpdates(listener);
				state = LocationServiceState.STOPPED;
			}
		}
	};

	private final Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (!fixSinceStart) {
				broadcast(LOCATION_TIMEOUT);
			}
		}
	};

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			synchronized (LocationSvc.this) {
				currentLocation = location;
				if (!fixSinceStart) {
					fixSinceStart = true;
					handler.removeCallbacks(timeoutRunnable);
					broadcast(LOCATION_AVAILABLE);
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			broadcast(LocationManager.GPS_PROVIDER.equals(provider) ? GPS_PROVIDER_DISABLED : NETWORK_PROVIDER_DISABLED);
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
}
