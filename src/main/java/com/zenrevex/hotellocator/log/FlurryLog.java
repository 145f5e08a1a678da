/*
 * Thin static wrapper over FlurryAgent. Callers initialise it once with a version name and open
 * and close sessions around a Context. Events are logged either untimed, with up to four string
 * parameters, or timed between a start call and an end call that share the event name.
 */
package com.zenrevex.hotellocator.log;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryLog {

	public static final int CONTINUE_TIME = 60*1000;

	public static void initFlurry(Context context, String version) {
		FlurryAgent.setVersionName(version);
		FlurryAgent.init(context, LogConstant.FLURRY_API_ID);
	}

	public static void start(Context context) {
		FlurryAgent.onStartSession(context, LogConstant.FLURRY_API_ID);
	}

	public static void stop(Context context) {
		FlurryAgent.onEndSession(context);
	}

	public static void setUserId(String userId) {
		FlurryAgent.setUserId(userId);
	}

	public static void addLog(String logEvent) {
		FlurryAgent.logEvent(logEvent,false);
	}
	
	/**
	 * Parameters go into a HashMap, so a repeated parameter name keeps only the later value; the
	 * false argument marks the event as untimed.
	 */
	public static void addLog(String logEvent, String param,String value) {
		Map<String,String> map = new HashMap<String, String>();
		map.put(param, value);
		FlurryAgent.logEvent(logEvent,map,false);
	}
	
	public static void addLog(String logEvent, String param,String value,String param2,String value2) {
		Map<String,String> map = new HashMap<String, String>();
		map.put(param, value);
		map.put(param2, value2);
		FlurryAgent.logEvent(logEvent,map,false);
	}
	
	public static void addLog(String logEvent, String param,String value,String param2,String value2,String param3,String value3) {
		Map<String,String> map = new HashMap<String, String>();
		map.put(param, value);
		map.put(param2, value2);
		map.put(param3, value3);
		FlurryAgent.logEvent(logEvent,map,false);
	}
	
	public static void addLog(String logEvent, String param,String value,String param2,String value2,String param3,String value3,String param4,String value4) {
		Map<String,String> map = new HashMap<String, String>();
		map.put(param, value);
		map.put(param2, value2);
		map.put(param3, value3);
		map.put(param4, value4);
		FlurryAgent.logEvent(logEvent,map,false);
	}

	/**
	 * Passing true starts a timed event, whose duration ends when endTimedLog receives the same
	 * event name.
	 */
	public static void startTimedLog(String logEvent) {
		FlurryAgent.logEvent(logEvent,true);
	}

	public static void endTimedLog(String logEvent) {
		FlurryAgent.endTimedEvent(logEvent);
	}

	/**
	 * Maps a boolean to the YES or NO log value, so flags are logged as readable strings.
	 */
	public static String getBoolean(boolean value)
	{
		if(value)
			return LogConstant.YES;
		else
			return LogConstant.NO;
	}

}
