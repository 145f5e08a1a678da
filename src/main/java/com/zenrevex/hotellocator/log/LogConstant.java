/*
 * String constants for FlurryLog: the key that FlurryLog hands to FlurryAgent at init and at
 * session start, the YES and NO values returned by getBoolean, and names for result values,
 * parameters, screens and user actions. Every other value equals its constant's own name, so the
 * text sent as an event or parameter is exactly the identifier seen in code.
 */
package com.zenrevex.hotellocator.log;

public class LogConstant {
	
	//Flurry ID
	public static final String FLURRY_API_ID = "YOUR_FLURRY_API_KEY";
	
	//Value
	public static final String YES = "YES";
	/**
	 * NO pairs with YES as the output of FlurryLog.getBoolean; changing either text changes every
	 * boolean parameter that gets logged.
	 */
	public static final String NO = "NO";
	public static final String CONFIRM = "CONFIRM";
	public static final String SUCCESS = "SUCCESS";
	public static final String FAIL = "FAIL";
	public static final String ERROR = "ERROR";
	public static final String TRAVELER = "TRAVELER";
	public static final String ADMIN = "ADMIN";
	
	//Category, Events
	public static final String RESULT = "RESULT";
	/**
	 * Changing a value here renames the event or parameter as it is recorded, so earlier and later
	 * records would no longer group together; rename only the identifier if the change is for
	 * readability alone.
	 */
	public static final String USER_TYPE = "USER_TYPE";
	public static final String REMEMVER_ME="REMEMVER_ME";
	public static final String INTERNET="INTERNET";
	public static final String TRUCK_PARKING="TRUCK_PARKING";
	public static final String BREAKFAST="BREAKFAST";
	public static final String CHECKINN="CHECKINN";
	
	//APP LOG STATES
	public static final String VIEW_LOGIN="VIEW_LOGIN";
	public static final String VIEW_DASHBOARD = "VIEW_DASHBOARD";
	public static final String VIEW_SEARCH_HOTEL = "VIEW_SEARCH_HOTEL";
	public static final String VIEW_HOTELS_MAP = "VIEW_HOTELS_MAP";
	public static final String VIEW_HOTELS_LIST = "VIEW_HOTELS_LIST";
	public static final String VIEW_SUPPORT = "VIEW_SUPPORT";
	
	//APP LOG STATES ACTION
	public static final String ACTION_LOGIN = "ACTION_LOGIN";
	public static final String ACTION_LOGIN_RESULT = "ACTION_LOGIN_RESULT";
	public static final String ACTION_SEARCH_BUTTON = "ACTION_SEARCH_BUTTON";
	public static final String ACTION_LOGOUT = "ACTION_LOGOUT";
	public static final String ACTION_SEARCH = "ACTION_SEARCH";
	public static final String ACTION_SEARCH_RESULT = "ACTION_SEARCH_RESULT";
	public static final String ACTION_SHOW_HOTEL_DETAIL = "ACTION_SHOW_HOTEL_DETAIL";
	public static final String ACTION_SHOW_FILTER_OPTIONS = "ACTION_SHOW_FILTER_OPTIONS";
	public static final String ACTION_APPLY_FILTER = "ACTION_APPLY_FILTER";
	public static final String ACTION_HOTELS_SORT_BY_RATES="ACTION_HOTELS_SORT_BY_RATES";
	public static final String ACTION_HOTELS_SORT_BY_DISTANCE="ACTION_HOTELS_SORT_BY_DISTANCE";
	public static final String ACTION_HOTEL_DIRECTION="ACTION_HOTEL_DIRECTION";
	public static final String ACTION_HOTEL_CALL="ACTION_HOTEL_CALL";
	public static final String ACTION_SUPPORT_CALL="ACTION_SUPPORT_CALL";
	public static final String ACTION_SUPPORT_EMAIL="ACTION_SUPPORT_EMAIL";
}
