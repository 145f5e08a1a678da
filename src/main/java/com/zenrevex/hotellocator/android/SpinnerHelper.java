package com.zenrevex.hotellocator.android;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Fills a Spinner with plain string choices and reads back the chosen one.
 */
public class SpinnerHelper {
	Spinner spinner;

	public SpinnerHelper(Spinner spinner, String[] items) {
		this.spinner = spinner;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(spinner.getContext(), android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	public String getSelectedItem() {
		return (String) spinner.getSelectedItem();
	}
}
