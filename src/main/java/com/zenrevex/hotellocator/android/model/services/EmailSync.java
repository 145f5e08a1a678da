/*
 * Sends an email value to the server in a GET request that carries the current session token, and
 * reports success or failure to a listener. update builds the URL and hands it to a resource and a
 * ServiceProxy; a SyncHandler then turns the response into a callback.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.Globals;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.RestServiceResource;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class EmailSync {
	
	static EmailSync instance = new EmailSync();

	public static EmailSync getInstance() {
		return instance;
	}

	public String getURL(String email) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("authenticate/traveler/email.cfm?email=");
		buffer.append(URLEncoder.encode(email));
		buffer.append("&sessionToken=");
		buffer.append(Globals.getSessionToken());
		return buffer.toString();
	}

	public void update(String value, RequestListener lis) {
		EmailRestService service = new EmailRestService(getURL(value));
		ServiceProxy emailProxy = new ServiceProxy(service,
				new SyncHandler(lis));
		emailProxy.invoke();
	}

	static class EmailRestService extends RestServiceResource {
		public EmailRestService(String action) {
			// Non-secure request under the app_xml path of the service host.
			super(false, Globals.SERVICE_HOST, "app_xml", action);
		}

		@Override
		public HttpRequestBase getHttpRequest() {
			HttpRequestBase result = new HttpGet(this.getUrl());
			result.setHeader("Accept", "*/*");

			return (result);
		}
	}

	class SyncHandler implements RESTOperationResultHandler {

		RequestListener listener;

		SyncHandler(RequestListener l) {
			listener = l;
		}

		@Override
		public void operationCompleted(OperationSuccess result) {
			// Success depends only on the body containing this marker text; an error-free response
			// without it is still reported as "Fail".
			if (result.getResponseContent().contains("[CDATA[Success]")) {
				listener.onSuccess("Success");
			} else {
				listener.onFailed("Fail");
			}
		}

		@Override
		public void operationCompletedWithErrors(OperationFailure result) {
			listener.onFailed(result.getError());
		}
	}

	public interface RequestListener {
		public void onSuccess(String msg);

		public void onFailed(String msg);
	}
}
