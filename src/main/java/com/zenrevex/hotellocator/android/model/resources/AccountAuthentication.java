/*
 * Builds the POST request that authenticates an account against the service host. The constructor
 * stores the credentials, push token, correlation id and a token used as the encryption key.
 * getHttpRequest then fills the XML template through buildBodyContent and attaches the result as a
 * text/xml body.
 */
package com.zenrevex.hotellocator.android.model.resources;

import android.util.Base64;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.model.entity.MemberCredentials;
import com.zenrevex.hotellocator.android.model.services.utility.Encryption;
import com.sesc.services.customexceptions.CLCApplicationException;
import com.sesc.services.rest.RestServiceResource;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public class AccountAuthentication extends RestServiceResource
{
    private static final String ACCOUNT_AUTHENTICATION_ACTION = "authenticate/account/";
    /**
     * The placeholders, in order, are: identity attribute (correlation id), platform token (push
     * token), username and password.
     */
    private static final String ACCOUNT_AUTHENTICATION_BODY_BOILER_PLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><account_authenticate identity=\"%s\"><platform type=\"Android\" token=\"%s\"/><account><username>%s</username><password>%s</password></account></account_authenticate>";

    private MemberCredentials memberCredentials;
    private String pushToken;
    private String correlationId;
    private String authenticationToken;
    
    public AccountAuthentication(MemberCredentials memberCredentials, String pushToken, String correlationId, String authenticationToken)
    {
        super(false, Globals.SERVICE_HOST, "app_xml", ACCOUNT_AUTHENTICATION_ACTION);

        // The credentials are built through the MemberCredentials copy constructor instead of
        // keeping the caller's object.
        this.memberCredentials = new MemberCredentials(memberCredentials);
        this.pushToken = pushToken;
        this.correlationId = correlationId;
        this.authenticationToken = authenticationToken;
    }

    private String buildBodyContent() throws CLCApplicationException
    {
    	// The password is encrypted with the authentication token as key, while the username is
    	// only Base64 encoded. Base64.DEFAULT wraps output at 76 characters and ends it with a
    	// newline, which lands inside the element text. Base64 output holds no XML special
    	// characters.
    	String password = Encryption.encrypt(memberCredentials.getPassword(), this.authenticationToken);
    	String userName = Base64.encodeToString(memberCredentials.getUserName().getBytes(), Base64.DEFAULT);
        
        return String.format(ACCOUNT_AUTHENTICATION_BODY_BOILER_PLATE, correlationId, pushToken, userName, password);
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
            // An encoding failure from StringEntity surfaces as application error code 103.
            throw new CLCApplicationException("Unable to encoding the post body content", 103);
        }
    }

}
