/*
 * Sends the request described by an Apache request object over HttpURLConnection on a new thread,
 * then posts the result to the main looper, where the handler receives it. execute copies the
 * method, headers and any entity body, reads the status and body, and turns the outcome into an
 * OperationSuccess or an OperationFailure. deliver dispatches on that type. Exceptions raised
 * while sending reach the handler as a failure instead of ending the thread silently.
 */
package com.sesc.services.rest;

import android.os.Handler;
import android.os.Looper;

import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Sends one request on a worker thread and hands the outcome to its handler on the main thread:
 * a 2xx answer as OperationSuccess, any other answer or a failed connection as OperationFailure.
 */
public class ServiceProxy {
	private static final int TIMEOUT_MILLIS = 30000;

	private final HttpRequestBase request;
	private final RESTOperationResultHandler handler;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread built the
	 * proxy.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ServiceProxy(HttpRequestBase request, RESTOperationResultHandler handler) {
		this.request = request;
		this.handler = handler;
	}

	public ServiceProxy(RestServiceResource resource, RESTOperationResultHandler handler) {
		this(resource.getHttpRequest(), handler);
	}

	/**
	 * Each call starts its own thread and sends the same request anew.
	 */
	public void invoke() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				deliver(execute());
			}
		}).start();
	}

	private Object execute() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(request.getURI().toString()).openConnection();
			// Both timeouts are 30 seconds. When one expires it throws, and the request ends as an
			// OperationFailure with status -1.
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setRequestMethod(request.getMethod());
			for (Header header : request.getAllHeaders()) {
				connection.setRequestProperty(header.getName(), header.getValue());
			}
			// Only entity-enclosing requests, such as POST, carry a body; for others output stays
			// off.
			HttpEntity entity = request instanceof HttpEntityEnclosingRequest
					? ((HttpEntityEnclosingRequest) request).getEntity() : null;
			if (entity != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int status = connection.getResponseCode();
			// Below 400 the normal stream is read, otherwise the error stream. The error stream
			// may be null, which read turns into an empty body.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			String statusText = connection.getResponseMessage();
			String body = read(in);
			connection.disconnect();
			// Only 2xx counts as success: 204 gives a success with an empty body, while 304 gives
			// a failure keeping status 304.
			if (status >= 200 && status < 300) {
				return new OperationSuccess(body);
			}
			return new OperationFailure(status, statusText, body);
		} catch (Exception e) {
			return new OperationFailure(e);
		}
	}

	private void deliver(final Object result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// execute returns only these two types, so anything that is not a success is a
				// failure.
				if (result instanceof OperationSuccess) {
					handler.operationCompleted((OperationSuccess) result);
				} else {
					handler.operationCompletedWithErrors((OperationFailure) result);
				}
			}
		});
	}

	private static String read(InputStream in) throws java.io.IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		// Decoded as UTF-8 whatever charset the response declares.
		return buffer.toString("UTF-8");
	}
}
