/*
 * Shows the signed-in Comdata user's card. Name and company come from the user that ComdataSync
 * holds, which the login screen sets on success. The ID is the employee number that the login
 * screen saved under KEY_COMDATA_EMPLOOY.
 */
package com.pelrovel.hotellocator.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.model.resources.ComdataUser;
import com.zenrevex.hotellocator.android.model.services.ComdataSync;
import com.pelrovel.hotellocator.android.R;
import com.common.database.DataManager;

public class ComdataCardActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comdata_card3);
		
		ComdataUser comdataUser = ComdataSync.getInstance().getUser();
		((TextView)findViewById(R.id.name)).setText(comdataUser.getName());
		((TextView)findViewById(R.id.cardid)).setText("ID " + DataManager.getInstance().getString("KEY_COMDATA_EMPLOOY"));
		
		((TextView)findViewById(R.id.company)).setText(comdataUser.getCompany() + " Company");
	}
	
}
