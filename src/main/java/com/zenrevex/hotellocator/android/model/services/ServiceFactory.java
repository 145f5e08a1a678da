package com.zenrevex.hotellocator.android.model.services;

import android.content.Context;

/**
 * Holds the one AuthenticationSvc and the one HotelSvc that all screens share. Both are created on
 * the first initialize call, which must come from the main thread because each service creates a
 * Handler there; later calls keep the existing instances.
 */
public class ServiceFactory {
	private static AuthenticationSvc authenticationSvc;
	private static HotelSvc hotelSvc;

	public static synchronized void initialize(Context context) {
		if (authenticationSvc == null) {
			authenticationSvc = new AuthenticationSvc();
		}
		if (hotelSvc == null) {
			hotelSvc = new HotelSvc(context.getApplicationContext());
		}
	}

	public static synchronized AuthenticationSvc getAuthenticationSvcSharedInstance() {
		return authenticationSvc;
	}

	public static synchronized HotelSvc getHotelSvcSharedInstance() {
		return hotelSvc;
	}
}
