package com.zenrevex.hotellocator.android.model.resources;

import com.zenrevex.hotellocator.android.model.entity.User;

/**
 * A user signed in by card and employee number, with the company of the card's account.
 */
public class ComdataUser extends User {
	private String company;

	public String getName() {
		return getFirstName() + " " + getLastName();
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
