package com.sesc.services.customexceptions;

/**
 * Application failure carrying an app-specific code (for example 104: a request is already
 * running, 105: the service answered with an HTTP error, 106: no answer, 107: a server error,
 * 108: an unreadable answer).
 */
public class CLCApplicationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final int appSpecificCode;

	public CLCApplicationException(int appSpecificCode) {
		super("Application error " + appSpecificCode);
		this.appSpecificCode = appSpecificCode;
	}

	public CLCApplicationException(String message, int appSpecificCode) {
		super(message);
		this.appSpecificCode = appSpecificCode;
	}

	/**
	 * Wraps a cause; the code is the cause's own when it is a CLCApplicationException, else 0.
	 */
	public CLCApplicationException(Throwable cause) {
		super(cause.getMessage(), cause);
		this.appSpecificCode = cause instanceof CLCApplicationException
				? ((CLCApplicationException) cause).getAppSpecificCode() : 0;
	}

	public int getAppSpecificCode() {
		return appSpecificCode;
	}
}
