package com.sesc.services.rest.results;

/**
 * A request that failed: either the service answered with a non-2xx status (its text and body are
 * kept), or no answer came (the error is kept).
 */
public class OperationFailure {
	private final int status;
	private final String httpStatusText;
	private final String extendedData;
	private final Exception error;

	public OperationFailure(int status, String httpStatusText, String body) {
		this.status = status;
		this.httpStatusText = httpStatusText;
		this.extendedData = body;
		this.error = null;
	}

	public OperationFailure(Exception error) {
		this.status = -1;
		this.httpStatusText = null;
		this.extendedData = String.valueOf(error.getMessage());
		this.error = error;
	}

	public int getStatus() {
		return status;
	}

	public boolean hasValidStatus() {
		return status > 0;
	}

	public String getHttpStatusText() {
		return httpStatusText;
	}

	/**
	 * The answer's body, or what went wrong when no answer came.
	 */
	public String getExtendedData() {
		return extendedData;
	}

	public String getError() {
		return error != null ? error.toString() : status + " " + httpStatusText;
	}

	public String getErrorStatus() {
		return hasValidStatus() ? String.valueOf(status) : "NO_RESPONSE";
	}

	@Override
	public String toString() {
		return "OperationFailure: " + getError();
	}
}
