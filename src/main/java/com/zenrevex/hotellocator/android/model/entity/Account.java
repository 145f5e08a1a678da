package com.zenrevex.hotellocator.android.model.entity;

/**
 * A corporate account the user may search hotels for, with its own disclaimer.
 */
public class Account extends PickerItem {
	private String disclaimer;

	public void setDisclaimer(String disclaimer) {
		this.disclaimer = disclaimer;
	}

	public Account() {
	}

	public Account(Account copy) {
		super(copy);
		this.disclaimer = copy.disclaimer;
	}
}
