/*
 * Authenticates a card holder. The card number and password are XML-escaped into a template,
 * posted as text/xml, and the reply is routed to a ComdataSync listener. request drives the whole
 * exchange: it calls getHttpRequest, wraps the result in a ServiceProxy with a result handler, and
 * invokes it. Neither value is encrypted or Base64 encoded, and the request uses the same action
 * path as TravelerAuthentication.
 */
package com.zenrevex.hotellocator.android.model.resources;

import android.text.TextUtils;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.model.services.ComdataSync;
import com.zenrevex.hotellocator.android.model.services.parsers.ComdataAuthenticationResponseParser;
import com.sesc.services.customexceptions.CLCApplicationException;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.RestServiceResource;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public class ComdataAccountAuthentication extends RestServiceResource
{
	private static final String ACCOUNT_AUTHENTICATION_ACTION = "authenticate/traveler/";
	/**
	 * The placeholders, in order, are: identity attribute (correlation id), platform token, card
	 * number, and the emp_num element, which is filled from the password field.
	 */
	private static final String ACCOUNT_AUTHENTICATION_BODY_BOILER_PLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><comdata_authenticate identity=\"%s\"><platform type=\"Android\" token=\"%s\"/><traveler><card>%s</card><emp_num>%s</emp_num></traveler></comdata_authenticate>";


	/**
	 * No constructor sets this field, so the platform token attribute is written empty.
	 */
	private String pushToken = "";
	private String correlationId;
	private String authenticationToken;
	String cardNo;
	String password;

	public ComdataAccountAuthentication (String cardNo, String password, String correlationId, String authenticationToken)
	{
		super(false, Globals.SERVICE_HOST, "app_xml", ACCOUNT_AUTHENTICATION_ACTION);

		this.cardNo = cardNo;
		this.password = password;
		this.correlationId = correlationId;
		this.authenticationToken = authenticationToken;
	}

	/**
	 * Builds the request and sends it. A parsed success goes to onComdataSuccess. A 401 goes to
	 * onWrongCard. A reply that does not parse goes to onComdataFailed with its content, and any
	 * other failure with the extended data.
	 */
	public void request(final ComdataSync.ComdataListener listener)
	{
		// getHttpRequest runs before the proxy exists; if it throws, no handler is registered and
		// no listener method is called.
		ServiceProxy authenticationProxy = new ServiceProxy(getHttpRequest(),new RESTOperationResultHandler()
		{
			@Override
			public void operationCompleted(OperationSuccess result)
			{

				System.out.println(result.getResponseContent());
				ComdataAuthenticationResponseParser parser = new ComdataAuthenticationResponseParser(result.getResponseContent());

				// When parse() returns false, the reply counts as a failed login and the raw
				// response text goes to the listener.
				if(parser.parse()){
					listener.onComdataSuccess(parser);
				} else {
					listener.onComdataFailed(result.getResponseContent());
				}
			}

			@Override
			public void operationCompletedWithErrors(OperationFailure result)
			{
				// Only status 401 counts as a rejected card. Any other error, including server
				// errors, passes the extended data instead of the response body.
				if (result.getStatus()==401) {
					listener.onWrongCard();
				}
				else
					listener.onComdataFailed(result.getExtendedData());

				System.out.println("result.getErrorStatus()"+result.getErrorStatus());
				return;
			}
		}
		);
		authenticationProxy.invoke();
	}

	// Escapes XML special characters so user input cannot alter the request document
	private static String escapeXml(String value)
	{
		// A null value stays null, and String.format then writes the text "null". Quotes and
		// apostrophes are encoded too; for example "a<b" becomes "a&lt;b".
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	private String buildBodyContent() throws CLCApplicationException
	{
		// correlationId and pushToken are inserted as they are; only the two user-supplied values
		// pass through escapeXml.
		return String.format(ACCOUNT_AUTHENTICATION_BODY_BOILER_PLATE, correlationId, pushToken, escapeXml(cardNo), escapeXml(password));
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
