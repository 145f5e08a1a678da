package com.common.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrovel.hotellocator.android.MyApp;

/**
 * Key-value store kept in the application's SharedPreferences, so values survive a restart of the
 * app (remembered card, last log-in type, chosen host, e-mail address).
 */
public class DataManager {
	private static final String PREFS_NAME = "DataManager";
	private static DataManager instance;

	private SharedPreferences preferences;

	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager(MyApp.getInstance());
		}
		return instance;
	}

	private DataManager(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when nothing was stored under the key.
	 */
	public String getString(String key) {
		return preferences.getString(key, null);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * Returns the stored value as it was put (a Boolean stays a Boolean), or null.
	 */
	public Object get(String key) {
		return preferences.getAll().get(key);
	}

	public void put(String key, Boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
