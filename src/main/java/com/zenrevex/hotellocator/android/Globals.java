package com.zenrevex.hotellocator.android;

import com.zenrevex.hotellocator.android.model.services.ServiceFactory;

import java.util.regex.Pattern;

/**
 * App-wide settings and state: the service host, the type of the last member or traveler log-in,
 * and the shared checks the screens use.
 */
public class Globals {

	/**
	 * Host (and optional port) of the hotel service. The card log-in screen's server list and the
	 * saved KEY_URL setting replace it.
	 */
	public static String SERVICE_HOST = "www.prod-host.example";

	public enum AuthenticationType { MEMBER, TRAVELER }

	/**
	 * Set by MainMenu once the service has answered a member or traveler log-in.
	 */
	public static AuthenticationType authenticationType = AuthenticationType.MEMBER;

	private static final Pattern EMAIL_PATTERN = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

	public static boolean isMemberType() {
		return authenticationType == AuthenticationType.MEMBER;
	}

	public static String getSessionToken() {
		return ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken();
	}

	public static boolean isEmail(String value) {
		return value != null && EMAIL_PATTERN.matcher(value).matches();
	}
}
