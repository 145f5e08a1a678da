/*
 * Holds the four parts of a service address and joins them into a URL; subclasses turn that into
 * the HTTP request that ServiceProxy sends.
 */
package com.sesc.services.rest;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * A service resource addressed as http(s)://host/path/action.
 */
public abstract class RestServiceResource {
	private boolean useSecure;
	private String host;
	private String path;
	private String action;

	public RestServiceResource(boolean useSecure, String host, String path, String action) {
		this.useSecure = useSecure;
		this.host = host;
		this.path = path;
		this.action = action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUrl() {
		return (useSecure ? "https://" : "http://") + host + "/" + path + "/" + action;
	}

	public abstract HttpRequestBase getHttpRequest();
}
