/*
 * Publishes the running Application as a static instance for code that has no Context, such as
 * DataManager. It then starts analytics with the package's version name and launches the
 * continuous location service.
 */
package com.pelrovel.hotellocator.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenrevex.hotellocator.android.model.services.LocationContinuous;
import com.zenrevex.hotellocator.log.FlurryLog;

/**
 * The application: starts analytics and the continuous location service, and answers whether the
 * device is online.
 */
public class MyApp extends Application {
	private static MyApp instance;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance, which returns null until this line runs, has a value
		// before anything below or any later DataManager needs it.
		instance = this;
		FlurryLog.initFlurry(this, getVersionName());
		startService(new Intent(this, LocationContinuous.class));
	}

	String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * True when no network is connected.
	 */
	public boolean isOutOfCoverage() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as out of coverage, the same as a
		// network that exists but is not connected.
		return info == null || !info.isConnected();
	}
}
