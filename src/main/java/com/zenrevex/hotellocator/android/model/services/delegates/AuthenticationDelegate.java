package com.zenrevex.hotellocator.android.model.services.delegates;

/**
 * Told by AuthenticationSvc how a member or traveler log-in ended.
 */
public interface AuthenticationDelegate {
	/**
	 * 1 when the credentials were accepted, 0 when the service refused them.
	 */
	void authenticationCompleted(int authenticationStatus);

	void authenticationCompletedWithException(Exception authenticationException);

	void authenticationTimedOut();

	void authenticationCanceled();
}
