/*
 * Turns a packed amenity bit set into display labels and three quick flags. The constructor tests
 * 17 single-bit masks against the bitmap. For every bit that is set, it appends the localized
 * label and records truck parking, breakfast and either internet bit in booleans. After
 * construction nothing changes the instance, and the labels are resolved once from the
 * application's resources.
 */
package com.zenrevex.hotellocator.android.model.entity.utility;

import android.content.Context;

import com.pelrovel.hotellocator.android.R;

import java.util.ArrayList;

public class AmenityUtil
{
    /**
     * This is the application context rather than the caller's context, so holding this object
     * does not keep a shorter-lived context such as an Activity reachable.
     */
    private Context applicationContext;
    /**
     * Labels are kept in check order, not bit order: truck parking, breakfast and high-speed
     * internet come first, then the remaining flags by ascending bit, ending with free high-speed
     * internet.
     */
    private ArrayList<String> amenities;
    private boolean hasTruckParking = false;
    /**
     * True when either the high-speed internet bit or the free high-speed internet bit is set.
     */
    private boolean hasInternet = false;
    private boolean hasBreakfast = false;
    
    public AmenityUtil(Context context, long amenitiesBitMap)
    {
        this.applicationContext = context.getApplicationContext();
        // A capacity of 17 matches the number of masks, so the list never grows even when every
        // bit is set.
        amenities = new ArrayList<String>(17);
        // The int masks widen to long here, and bits above 16 match no mask and are ignored.
        // Example: a bitmap of 1032 (1 << 10 plus 1 << 3) yields [truck parking, breakfast], with
        // hasTruckParking and hasBreakfast true and hasInternet false. A bitmap of 0 yields an
        // empty list and all flags false.
        if ((amenitiesBitMap & TRUCK_PARKING) == TRUCK_PARKING)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.truckParking));
            hasTruckParking = true;
        }
        if ((amenitiesBitMap & BREAKFAST) == BREAKFAST)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.breakfast));
            hasBreakfast = true;
        }
        if ((amenitiesBitMap & HIGH_SPEED_INTERNET) == HIGH_SPEED_INTERNET)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.highSpeedInternet));
            hasInternet = true;
        }
        if ((amenitiesBitMap & HEALTHCLUB) == HEALTHCLUB)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.healthclub));
        }
        if ((amenitiesBitMap & POOL) == POOL)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.pool));
        }
        if ((amenitiesBitMap & MEETING_ROOM) == MEETING_ROOM)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.meetingRoom));
        }
        if ((amenitiesBitMap & NEWSPAPER) == NEWSPAPER)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.newspaper));
        }
        if ((amenitiesBitMap & AIRPORT_TRANSPORT) == AIRPORT_TRANSPORT)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.airportTransport));
        }
        if ((amenitiesBitMap & RESTAURANT) == RESTAURANT)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.restaurant));
        }
        if ((amenitiesBitMap & INTERIOR_CORRIDORS) == INTERIOR_CORRIDORS)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.interiorCorridors));
        }
        if ((amenitiesBitMap & EXTERIOR_CORRIDORS) == EXTERIOR_CORRIDORS)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.exteriorCorridors));
        }
        if ((amenitiesBitMap & REFRIGERATED_TRUCK_PARKING) == REFRIGERATED_TRUCK_PARKING)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.refrigeratedTruckParking));
        }
        if ((amenitiesBitMap & AUTO_HAULER_PARKING) == AUTO_HAULER_PARKING)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.autoHaulerParking));
        }
        if ((amenitiesBitMap & REFRIGERATOR) == REFRIGERATOR)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.refrigerator));
        }
        if ((amenitiesBitMap & MICROWAVE) == MICROWAVE)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.microwave));
        }
        if ((amenitiesBitMap & PETS) == PETS)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.pets));
        }
        // This sets the same flag as the high-speed internet check, so a bitmap with both bits
        // adds two labels but only one flag.
        if ((amenitiesBitMap & FREE_HIGH_SPEED_INTERNET) == FREE_HIGH_SPEED_INTERNET)
        {
            this.amenities.add(applicationContext.getResources().getString(R.string.freeHighSpeedInternet));
            hasInternet = true;
        }
    }
    
    public boolean hasTruckParking()
    {
        return this.hasTruckParking;
    }
    
    public boolean hasInternet()
    {
        return this.hasInternet;
    }
    
    public boolean hasBreakfast()
    {
        return this.hasBreakfast;
    }
    
    /**
     * Returns a fresh list on each call, so a caller that adds or removes items cannot change this
     * instance's labels.
     */
    public ArrayList<String> getAmenities()
    {
        ArrayList<String> result = new ArrayList<String>(amenities.size());
        for (String item : this.amenities)
        {
            result.add(item);
        }
        return result;
    }
    
    /**
     * Each mask is one bit, 1 << 0 through 1 << 16; the first two are written as 1 and 2.
     */
    private static final int HEALTHCLUB = 1;
    private static final int POOL = 2;
    private static final int MEETING_ROOM = 1 << 2;
    private static final int BREAKFAST = 1 << 3;
    private static final int NEWSPAPER = 1 << 4;
    private static final int AIRPORT_TRANSPORT = 1 << 5;
    private static final int RESTAURANT = 1 << 6;
    private static final int HIGH_SPEED_INTERNET = 1 << 7;
    private static final int INTERIOR_CORRIDORS = 1 << 8;
    private static final int EXTERIOR_CORRIDORS = 1 << 9;
    private static final int TRUCK_PARKING = 1 << 10;
    private static final int REFRIGERATED_TRUCK_PARKING = 1 << 11;
    private static final int AUTO_HAULER_PARKING = 1 << 12;
    private static final int REFRIGERATOR = 1 << 13;
    private static final int MICROWAVE = 1 << 14;
    private static final int PETS = 1 << 15;
    private static final int FREE_HIGH_SPEED_INTERNET = 1 << 16;
}
