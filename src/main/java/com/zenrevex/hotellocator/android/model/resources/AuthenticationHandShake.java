/*
 * Issues a plain GET to the handshake action on the service host, accepting any content type. It
 * sends no body and holds no state.
 */
package com.zenrevex.hotellocator.android.model.resources;

import com.zenrevex.hotellocator.android.Globals;
import com.sesc.services.rest.RestServiceResource;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class AuthenticationHandShake extends RestServiceResource
{
    private static final String AUTHENTICATION_HANDSHAKE_ACTION = "authenticate/handshake/";
    
    public AuthenticationHandShake()
    {
        super(false, Globals.SERVICE_HOST, "app_xml", AUTHENTICATION_HANDSHAKE_ACTION);
    }
    
    @Override
    public HttpRequestBase getHttpRequest()
    {
        HttpRequestBase result = new HttpGet(getUrl());
        result.setHeader("Accept", "*/*");
        
        return result;
    }
    
}
