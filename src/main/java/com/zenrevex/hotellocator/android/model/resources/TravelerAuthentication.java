/*
 * Builds the POST request that authenticates a traveler by first initial, last name and member
 * identifier. The constructor stores the credentials, push token, correlation id and the token
 * used as the encryption key. getHttpRequest builds the XML body through buildBodyContent and
 * posts it as text/xml to the same action path as the card-based request.
 */
package com.zenrevex.hotellocator.android.model.resources;

import android.util.Base64;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.model.entity.TravelerCredentials;
import com.zenrevex.hotellocator.android.model.services.utility.Encryption;
import com.sesc.services.customexceptions.CLCApplicationException;
import com.sesc.services.rest.RestServiceResource;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public class TravelerAuthentication extends RestServiceResource
{
    private static final String TRAVELER_AUTHENTICATION_ACTION = "authenticate/traveler/";
    /**
     * The placeholders, in order, are: identity (correlation id), platform token, first initial,
     * last name and member id.
     */
    private static final String TRAVELER_AUTHENTICATION_BODY_BOILER_PLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><traveler_authenticate identity=\"%s\"><platform type=\"Android\" token=\"%s\"/><traveler><firstInitial>%s</firstInitial><lastName>%s</lastName><memberId>%s</memberId></traveler></traveler_authenticate>";    

    private TravelerCredentials travelerCredentials;
    private String pushToken;
    private String correlationId;
    private String authenticationToken;
    
    public TravelerAuthentication(TravelerCredentials travelerCredentials, String pushToken, String correlationId, String authenticationToken)
    {
        super(false, Globals.SERVICE_HOST, "app_xml", TRAVELER_AUTHENTICATION_ACTION);
        // The credentials are built through the TravelerCredentials copy constructor instead of
        // keeping the caller's object.
        this.travelerCredentials = new TravelerCredentials(travelerCredentials);
        this.pushToken = pushToken;
        this.correlationId = correlationId;
        this.authenticationToken = authenticationToken;
    }

    private String buildBodyContent() throws CLCApplicationException
    {
        // The identifier, written into memberId, is the only encrypted value and is keyed by the
        // authentication token. The two names are Base64 encoded with DEFAULT flags, which append
        // a newline inside each element.
        String identifier = Encryption.encrypt(travelerCredentials.getIdentifier(), this.authenticationToken);
        String firstInitial = Base64.encodeToString(travelerCredentials.getFirstInitial().getBytes(), Base64.DEFAULT);
        String lastName = Base64.encodeToString(travelerCredentials.getLastName().getBytes(), Base64.DEFAULT);

        return String.format(TRAVELER_AUTHENTICATION_BODY_BOILER_PLATE, correlationId, pushToken, firstInitial, lastName, identifier);
    }

    @Override
    public HttpRequestBase getHttpRequest() throws CLCApplicationException
    {
        HttpRequestBase result = new HttpPost(getUrl());
        
        try
        {
            StringEntity postBody = new StringEntity(buildBodyContent());
            ((HttpPost) result).setEntity(postBody);
            
            result.setHeader("Content-Type", "text/xml");
            result.setHeader("Accept", "*/*");
            
            return result;
        }
        catch (UnsupportedEncodingException e)
        {
            // An encoding failure from StringEntity becomes application error code 103.
            throw new CLCApplicationException("Unable to encoding the post body content", 103);
        }
    }
}
