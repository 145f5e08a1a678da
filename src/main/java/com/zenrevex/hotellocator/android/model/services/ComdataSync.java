/*
 * Signs in with a number and password, reusing the handshake's correlation id and app token once
 * they have been fetched. The single shared instance is the handshake's own result handler. login
 * stores the credentials and listener, and when nothing is cached it runs the handshake. A
 * successful handshake caches both values and sends the account request, while a failure reaches
 * the listener's failure callback.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.model.resources.AuthenticationHandShake;
import com.zenrevex.hotellocator.android.model.resources.ComdataAccountAuthentication;
import com.zenrevex.hotellocator.android.model.resources.ComdataUser;
import com.zenrevex.hotellocator.android.model.services.parsers.AuthenticationHandshakeParser;
import com.zenrevex.hotellocator.android.model.services.parsers.ComdataAuthenticationResponseParser;
import com.pelrovel.hotellocator.android.MyApp;
import com.pelrovel.hotellocator.android.R;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.RestServiceResource;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class ComdataSync implements RESTOperationResultHandler {
	/**
	 * Created eagerly. Its fields hold one login at a time, so a second login before the handshake
	 * returns replaces the number, password and listener that the handshake result will use.
	 */
	static ComdataSync instance = new ComdataSync();
	String correlationId;
	public String appToken;
	String password;
	String number;
	ComdataListener listener;
	ComdataUser user;

	public ComdataUser getUser() {
		return user;
	}

	/**
	 * Clearing correlationId and appToken forces a fresh handshake on the next login; the listener
	 * is kept.
	 */
	public void reset() {
		correlationId = null;
		appToken = null;
		password = null;
		number = null;
		user = null;
	}


	public void setUser(ComdataUser u) {
		this.user = u;
	}
	
	public static ComdataSync getInstance() {
		return instance;
	}
	
	/**
	 * Without coverage it fails at once with the localized no-network message and sends nothing.
	 * Within this class only the failure callback is ever called; the account request gets the
	 * listener directly.
	 */
	public void login(String number, String password, ComdataListener lis) {
		this.number = number;
		this.password = password;
		listener = lis;
		if (MyApp.getInstance().isOutOfCoverage()) {
			lis.onComdataFailed(MyApp.getInstance().getString(R.string.no_network));
		} else {
			if (!this.isGetAppInfo()) {
				this.getHandsetinfo();
			} else {
				ComdataAccountAuthentication res = new ComdataAccountAuthentication(number, password, correlationId, appToken);
				res.request(lis);
			}
		}
	}

	/**
	 * True only when both handshake values are cached; if either is null, a new handshake runs.
	 */
	boolean isGetAppInfo() {
		return correlationId != null && appToken != null;
	}

	void getHandsetinfo() {
		AuthenticationHandShake authenticationHandShakeResource = new AuthenticationHandShake();
		ServiceProxy handshakeProxy = new ServiceProxy(authenticationHandShakeResource.getHttpRequest(), this);
		handshakeProxy.invoke();
	}

	@Override
	public void operationCompleted(OperationSuccess result) {
		// If parsing fails, the raw response body itself becomes the failure message.
		AuthenticationHandshakeParser parser = new AuthenticationHandshakeParser(result.getResponseContent());
		if (parser.parse()) {
			appToken = parser.getAuthenticationToken();
			correlationId = parser.getCorrelationId();
			ComdataAccountAuthentication res = new ComdataAccountAuthentication(number, password, correlationId, appToken);
			res.request(listener);
		} else {
			listener.onComdataFailed(result.getResponseContent());
		}
	}

	@Override
	public void operationCompletedWithErrors(OperationFailure result) {
		listener.onComdataFailed(result.getExtendedData());
	}

	static class ComdataRestService extends RestServiceResource {
		public ComdataRestService(boolean useSecure, String host, String path, String action) {
			super(useSecure, host, path, action);
		}

		@Override
		public HttpRequestBase getHttpRequest() {
			HttpRequestBase result = new HttpGet(this.getUrl());
			result.setHeader("Accept", "*/*");

			return (result);
		}
	}

	public interface ComdataListener {
		public void onComdataFailed(String msg);

		public void onComdataSuccess(ComdataAuthenticationResponseParser result);

		public void onWrongCard();
	}
}
