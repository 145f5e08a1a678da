/*
 * Abstract base for hotel search GET requests. Until initialize runs, the base resource holds a
 * null action. Each subclass stores its own fields, then calls initialize with a query prefix.
 * initialize appends the account, the radius and the URL-encoded session token to form the final
 * action that getUrl uses.
 */
package com.zenrevex.hotellocator.android.model.resources;

import com.zenrevex.hotellocator.android.Globals;
import com.sesc.services.rest.RestServiceResource;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public abstract class Locator extends RestServiceResource
{
    private static final String LOCATOR_ACTION = "Locator/%s&corpAccount=%d&radius=%d&sessionToken=%s";
    
    private int corporateAccountId;
    private int searchRadius;
    private String sessionToken;
    
    public int getCorporateAccountId()
    {
        return corporateAccountId;
    }
    
    public int getSearchRadius()
    {
        return searchRadius;
    }
    
    public String getSessionToken()
    {
        // URLEncoder.encode throws NullPointerException on a null token. Because initialize calls
        // this getter, a null token makes every subclass constructor fail.
        return URLEncoder.encode(sessionToken);
    }

    protected Locator(int corporateAccountId, int searchRadius, String sessionToken)
    {
        super(false, Globals.SERVICE_HOST, "app_xml", null);
        this.corporateAccountId = corporateAccountId;
        this.searchRadius = searchRadius;
        this.sessionToken = sessionToken;
        
        return;
    }

    protected final void initialize(String leadActionElement)
    {
        // Example: prefix "coordinate/?lat=1.000000&lon=2.000000", account 7, radius 25 and token
        // "a b" give
        // "Locator/coordinate/?lat=1.000000&lon=2.000000&corpAccount=7&radius=25&sessionToken=a+b".
        // The prefix supplies the "?", so these parameters join with "&".
        String completeAction = String.format(LOCATOR_ACTION, leadActionElement, corporateAccountId, searchRadius, getSessionToken());
        setAction(completeAction);
    }

    @Override
    public HttpRequestBase getHttpRequest()
    {
        HttpRequestBase result = new HttpGet(getUrl());
        result.setHeader("Accept", "*/*");
        
        return result;
    }
}
