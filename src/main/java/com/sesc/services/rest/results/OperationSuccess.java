package com.sesc.services.rest.results;

/**
 * A 2xx answer and its body.
 */
public class OperationSuccess {
	private final String responseContent;

	public OperationSuccess(String responseContent) {
		this.responseContent = responseContent;
	}

	public String getResponseContent() {
		return responseContent;
	}
}
