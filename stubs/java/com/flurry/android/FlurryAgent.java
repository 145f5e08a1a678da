/*
 * Stand-in for the Flurry analytics SDK, which no package registry serves. It does not send
 * anything anywhere: each call the app makes is written to the Android log under the tag
 * "FlurryAgent", event names with their parameters.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void setVersionName(String versionName) {
		Log.i(TAG, "version " + versionName);
	}

	public static void init(Context context, String apiKey) {
		Log.i(TAG, "init " + apiKey);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end " + context.getClass().getSimpleName());
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "user " + userId);
	}

	public static void logEvent(String eventName, boolean timed) {
		Log.i(TAG, "event " + eventName + (timed ? " timed" : ""));
	}

	public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
		Log.i(TAG, "event " + eventName + " " + new TreeMap<String, String>(parameters) + (timed ? " timed" : ""));
	}

	public static void endTimedEvent(String eventName) {
		Log.i(TAG, "end " + eventName);
	}
}
