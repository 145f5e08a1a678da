/*
 * Searches by postal address. The four parts are stored, each is URL-encoded through its getter,
 * and the encoded parts become the query prefix passed to initialize.
 */
package com.zenrevex.hotellocator.android.model.resources;

import java.net.URLEncoder;

public class LocatorAddress extends Locator
{
    private static final String LOCATOR_ADDRESS_ACTION = "address/?street=%s&city=%s&state=%s&zip=%s";
    
    private String street;
    private String city;
    private String state;
    private String zip;
    
    public String getStreet()
    {
        return URLEncoder.encode(street);
    }
    
    public String getCity()
    {
        return URLEncoder.encode(city);
    }
    
    public String getState()
    {
        return URLEncoder.encode(state);
    }
    
    public String getZip()
    {
        return URLEncoder.encode(zip);
    }
    
    public LocatorAddress(int corporateAccountId, int searchRadius, String sessionToken, String street, String city, String state, String zip)
    {
        super(corporateAccountId, searchRadius, sessionToken);
        
        // The fields must be set before initialize runs, because the getters read them, and a null
        // part throws NullPointerException from URLEncoder. Example: street "12 Main St" becomes
        // "12+Main+St".
        this.street = street;
        this.city = city;
        this.state = state;
        this.zip = zip;
        
        initialize(String.format(LOCATOR_ADDRESS_ACTION, getStreet(), getCity(), getState(), getZip()));

        return;
    }
}
