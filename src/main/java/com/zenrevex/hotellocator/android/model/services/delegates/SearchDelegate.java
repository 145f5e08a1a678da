package com.zenrevex.hotellocator.android.model.services.delegates;

/**
 * Told by HotelSvc how a hotel search ended.
 */
public interface SearchDelegate {
	void searchCompleted();

	void searchCompletedWithException(Exception searchException);

	/**
	 * The service no longer knows the session.
	 */
	void authenticationRequired();

	void searchTimedOut();

	void searchCanceled();
}
