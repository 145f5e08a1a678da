package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.Globals;

import java.net.URLEncoder;

/**
 * Addresses of the service's sample receipt page: one hotel, room type (1 single, 2 double),
 * number of rooms and stay dates (M/d/yyyy), and the same page sent to an e-mail address.
 */
public class SampleReceiptRequest {
	private static final String SAMPLE_RECEIPT_ACTION = "sample_receipt.cfm";

	public static String getUrl(String hotelStr, String roomType, String rooms, String checkIn, String checkOut) {
		return "http://" + Globals.SERVICE_HOST + "/app_xml/" + SAMPLE_RECEIPT_ACTION
				+ "?sessionToken=" + encode(Globals.getSessionToken())
				+ "&ven=" + encode(hotelStr)
				+ "&roomType=" + encode(roomType)
				+ "&rooms=" + encode(rooms)
				+ "&checkIn=" + encode(checkIn)
				+ "&checkOut=" + encode(checkOut);
	}

	public static String getUrl(String url, String email) {
		return url + "&email=" + encode(email);
	}

	private static String encode(String value) {
		return URLEncoder.encode(value == null ? "" : value);
	}
}
