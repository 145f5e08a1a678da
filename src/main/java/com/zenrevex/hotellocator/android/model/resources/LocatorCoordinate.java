/*
 * Searches by latitude and longitude, formatted as a query prefix with six decimals.
 */
package com.zenrevex.hotellocator.android.model.resources;

import java.util.Locale;

public class LocatorCoordinate extends Locator
{
    private static final String LOCATOR_COORDINATE_ACTION = "coordinate/?lat=%f&lon=%f";

    private double lat;
    private double lon;

    public double getLat()
    {
        return lat;
    }
    
    public double getLon()
    {
        return lon;
    }

    public LocatorCoordinate(int corporateAccountId, int searchRadius, String sessionToken, double lat, double lon)
    {
        super(corporateAccountId, searchRadius, sessionToken);
        
        this.lat = lat;
        this.lon = lon;
        
        // Locale.US keeps the decimal separator a period whatever the device locale. %f pads to
        // six places, so 40.7128 is sent as 40.712800.
        initialize(String.format(Locale.US, LOCATOR_COORDINATE_ACTION, getLat(), getLon()));
        
        return;
    }
}
