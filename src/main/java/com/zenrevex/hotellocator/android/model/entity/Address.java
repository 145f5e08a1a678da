/*
 * Plain holder for up to three street lines, a city, a state or province and a postal code, with a
 * copy constructor and a one-line dump for logs.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.io.Serializable;

/**
 * Street address of a hotel. Serializable because it travels inside HotelX.
 */
public class Address implements Serializable {
	/**
	 * Serialized addresses written under a different value of this id cannot be read back into
	 * this class.
	 */
	private static final long serialVersionUID = 3L;

	private String street;
	private String street2;
	private String street3;
	private String city;
	private String stateProvince;
	private String postalCode;

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	public String getStreet3() {
		return street3;
	}

	public void setStreet3(String street3) {
		this.street3 = street3;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStateProvince() {
		return stateProvince;
	}

	public void setStateProvince(String stateProvince) {
		this.stateProvince = stateProvince;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public Address() {
	}

	/**
	 * A null source gives an address with every part null.
	 */
	public Address(Address copy) {
		// Strings are shared rather than duplicated; since they are immutable, no deeper copy is
		// needed.
		if (copy != null) {
			this.street = copy.street;
			this.street2 = copy.street2;
			this.street3 = copy.street3;
			this.city = copy.city;
			this.stateProvince = copy.stateProvince;
			this.postalCode = copy.postalCode;
		}
	}

	/**
	 * Unset parts print as null, for example street=[null], so the result suits logs rather than
	 * display.
	 */
	public String toDebugString() {
		return "Address: street=[" + street + "], street2=[" + street2 + "], street3=[" + street3
				+ "], city=[" + city + "], stateProvince=[" + stateProvince + "], postalCode=[" + postalCode + "]";
	}
}
