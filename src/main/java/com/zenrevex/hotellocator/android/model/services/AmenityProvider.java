/*
 * Decodes a packed amenity bit mask into a list of localized display strings plus three
 * free-service flags, all returned in an AmenityDetail. One shared instance is made on the first
 * request and keeps the application context, which it uses to look up each string resource. The
 * three amenities that set flags are checked first, so they lead the list. The rest follow in
 * ascending bit order.
 */
package com.zenrevex.hotellocator.android.model.services;

import android.content.Context;

import com.zenrevex.hotellocator.android.model.entity.AmenityDetail;
import com.pelrovel.hotellocator.android.R;

import java.util.ArrayList;

public class AmenityProvider {

	/**
	 * Each constant is a distinct single bit, so a key can combine any of them; inflate ignores
	 * any bit not listed here.
	 */
	private final static int HEALTHCLUB = 0x00000001;
	private final static int POOL = 0x00000002;
	private final static int MEETING_ROOM = 0x00000004;
	private final static int BREAKFAST = 0x00000008;
	private final static int NEWSPAPER = 0x00000010;
	private final static int AIRPORT_TRANSPORT =  0x00000020;
	private final static int RESTAURANT =  0x00000040;
	private final static int HIGH_SPEED_INTERNET = 0x00000080;
	private final static int INTERIOR_CORRIDORS = 0x00000100;
	private final static int EXTERIOR_CORRIDORS = 0x00000200;
	private final static int TRUCK_PARKING = 0x00000400;
	private final static int REFRIGERATED_TRUCK_PARKING =  0x00000800;
	private final static int AUTO_HAULER_PARKING = 0x00001000;
	private final static int REFRIGERATOR = 0x00002000;
	private final static int MICROWAVE = 0x00004000;
	private final static int PETS = 0x00008000;
	private final static int FREE_HIGH_SPEED_INTERNET = 0x00010000; // decides display of FREE HIGH SPEED INTERNET
	
	/**
	 * Created lazily by getInstance; the context passed on later calls is never used.
	 */
	private static AmenityProvider instance = null;
	private Context applicationContext; 
	
	public static AmenityProvider getInstance(Context context){
		if(instance == null)
			instance = new AmenityProvider(context);
		
		return instance;
	}
	
	protected AmenityProvider(Context context){
		// Keeping the application context rather than the caller's means the shared instance does
		// not hold on to a short-lived context such as an Activity.
		this.applicationContext = context.getApplicationContext();
	}
	
	/**
	 * Tests every known bit of inflationKey on its own and appends the matching string when it is
	 * set. Example: key 0x10088 (0x8 | 0x80 | 0x10000) yields breakfast, high-speed internet and
	 * free high-speed internet, with isHsiFree and isBreakfastFree true and isParkingFree false.
	 * Key 0 yields an empty list with every flag false.
	 */
	public AmenityDetail inflate(long inflationKey){
		// Sized for the seventeen amenity bits, which is the most this list can ever hold.
		ArrayList<String> amenities = new ArrayList<String>(17);
		// All three flags start false and are only ever switched on, so an amenity missing from
		// the key leaves its flag false.
		boolean isHsiFree = false;
		boolean isParkingFree = false;
		boolean isBreakfastFree = false;
		
		if((inflationKey& TRUCK_PARKING) == TRUCK_PARKING){
			amenities.add(applicationContext.getResources().getString(R.string.truckParking));
			isParkingFree = true; //flag parking as free if it is available
		}
		
		if((inflationKey & BREAKFAST) == BREAKFAST){
			amenities.add(applicationContext.getResources().getString(R.string.breakfast));
			isBreakfastFree = true; // set the flag to indicate breakfast is free
		}
		
		if((inflationKey & HIGH_SPEED_INTERNET) == HIGH_SPEED_INTERNET){
			amenities.add(applicationContext.getResources().getString(R.string.highSpeedInternet));
			isHsiFree = true; //set the flag to indicate hsi is free if it is available
		}

		if((inflationKey & HEALTHCLUB) == HEALTHCLUB){
			amenities.add(applicationContext.getResources().getString(R.string.healthclub));
		}

		if((inflationKey & POOL) == POOL){
			amenities.add(applicationContext.getResources().getString(R.string.pool));
		}

		if((inflationKey & MEETING_ROOM) == MEETING_ROOM){
			amenities.add(applicationContext.getResources().getString(R.string.meetingRoom));
		}

		if((inflationKey & NEWSPAPER) == NEWSPAPER){
			amenities.add(applicationContext.getResources().getString(R.string.newspaper));
		}

		if((inflationKey & AIRPORT_TRANSPORT) == AIRPORT_TRANSPORT){
			amenities.add(applicationContext.getResources().getString(R.string.airportTransport));
		}

		if((inflationKey & RESTAURANT) == RESTAURANT){
			amenities.add(applicationContext.getResources().getString(R.string.restaurant));
		}
		
		if((inflationKey & INTERIOR_CORRIDORS) == INTERIOR_CORRIDORS){
			amenities.add(applicationContext.getResources().getString(R.string.interiorCorridors));
		}

		if((inflationKey & EXTERIOR_CORRIDORS) == EXTERIOR_CORRIDORS){
			amenities.add(applicationContext.getResources().getString(R.string.exteriorCorridors));
		}

		if((inflationKey & REFRIGERATED_TRUCK_PARKING) == REFRIGERATED_TRUCK_PARKING){
			amenities.add(applicationContext.getResources().getString(R.string.refrigeratedTruckParking));
		}

		if((inflationKey & AUTO_HAULER_PARKING) == AUTO_HAULER_PARKING){
			amenities.add(applicationContext.getResources().getString(R.string.autoHaulerParking));
		}

		if((inflationKey & REFRIGERATOR) == REFRIGERATOR){
			amenities.add(applicationContext.getResources().getString(R.string.refrigerator));
		}

		if((inflationKey & MICROWAVE) == MICROWAVE){
			amenities.add(applicationContext.getResources().getString(R.string.microwave));
		}

		if((inflationKey & PETS) == PETS){
			amenities.add(applicationContext.getResources().getString(R.string.pets));
		}
		
		if((inflationKey & FREE_HIGH_SPEED_INTERNET) == FREE_HIGH_SPEED_INTERNET){
			amenities.add(applicationContext.getResources().getString(R.string.freeHighSpeedInternet));
			isHsiFree = true; // OVERRIDE THE BASE HSI flag if [free hsi] is applicable
		}
		
		return new AmenityDetail(amenities, isHsiFree, isParkingFree, isBreakfastFree);
	}
}
