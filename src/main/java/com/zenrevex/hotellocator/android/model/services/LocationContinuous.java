/*
 * Keeps the latest GPS fix while the service runs and hands it out by broadcast on request.
 * Starting the service asks the LocationManager for GPS updates, and each update overwrites the
 * stored latitude and longitude. A broadcast with action LOCATION_PROMPT_INTENT makes the service
 * reply with a broadcast whose action is the prompt's PromptSource extra, limited to this app's
 * package.
 */
package com.zenrevex.hotellocator.android.model.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.maps.model.LatLng;

public class LocationContinuous extends Service {
	private static final String TAG = "CLCHotelLocator::LocationContinuous:";
	public static final String LOCATION_PROMPT_INTENT = "clc.intent.action.LocationPrompt";

	private LocationManager locationManager;
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service cannot be bound; it is only started and stopped.
		return null;
	}
	
	Double current_lat;
	Double current_lng;
	LatLng current_gp;
	
	@Override
	public void onCreate(){
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// These stay null until the first fix, so a prompt answered earlier sends null extras.
		current_lat = null;
    	current_lng = null;
    	current_gp=null;
    	
    	registerReceiver(location_prompt, new IntentFilter(LOCATION_PROMPT_INTENT));
	}
	
	@Override
	public void onStart(Intent intent, int startid) {
		
		// Asks for updates at most every 5000 ms and only after a move of at least 1 metre; this
		// runs on each start command.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1,gpsLocationListener);
		
	}
	
	@Override
	public int onStartCommand(Intent intent,int flags,int startId){
		// the base implementation, which would call onStart, is not invoked here
		onStart(intent, startId);
		// If the process is killed, the system does not restart the service.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops the GPS updates and the prompt receiver that were registered in onCreate.
		locationManager.removeUpdates(gpsLocationListener);
		unregisterReceiver(location_prompt);
		this.stopSelf();
	}
	
	private final LocationListener gpsLocationListener=new LocationListener() {
	    boolean setAtStart=true;
	    public void onLocationChanged(Location location) {
	       
			setLocation(location);
	    }
	    public void onProviderDisabled(String provider) {
	    }
	    public void onProviderEnabled(String provider) {
	    }
	    public void onStatusChanged(String provider, int status, Bundle extras) {
	        switch (status) {
	        case LocationProvider.AVAILABLE:
	            break;
	        case LocationProvider.OUT_OF_SERVICE:
	            break;
	        case LocationProvider.TEMPORARILY_UNAVAILABLE:
	            break;
	        }
	    }
	};
/**
 * Synchronized with sendLocation so that a reply never pairs the latitude of one fix with the
 * longitude of another.
 */
private synchronized void  setLocation(Location location) 
   {
	    	current_lat=location.getLatitude();
	    	current_lng = location.getLongitude();			
			current_gp = new LatLng(current_lat, current_lng);
	    }

private synchronized void sendLocation(String action){
	Intent i = new Intent();
	i.putExtra("current_lat", current_lat);
	i.putExtra("current_lng", current_lng);
	i.setAction(action);
	i.setPackage(getPackageName());
	getApplicationContext().sendBroadcast(i);
}

private BroadcastReceiver location_prompt = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String promptSource = intent.getStringExtra("PromptSource");
		// A prompt with no PromptSource extra produces a reply broadcast with a null action.
		System.out.println("promptSource:" + promptSource);
		sendLocation(promptSource);
	}
};

}
