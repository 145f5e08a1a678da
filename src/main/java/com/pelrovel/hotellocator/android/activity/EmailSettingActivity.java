/*
 * Lets the user enter an email address, checks it, sends it through EmailSync and saves it locally
 * only after the update succeeds. When the login screen opens it with the notlogined extra,
 * success sets RESULT_OK so that screen moves on to the main screen. Cancel finishes with no
 * result.
 */
package com.pelrovel.hotellocator.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.model.services.EmailSync;
import com.pelrovel.hotellocator.android.R;
import com.common.database.DataManager;

public class EmailSettingActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_setting);
		setTitle("Email Address");
		
		String mail = DataManager.getInstance().getString("KEY_EMAIL_ADDR");
		// Fills the field with the last address saved after a successful update, if there is one.
		if (null != mail) {
			setText(R.id.addr, mail);
		}
		
		findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText view = (EditText) findViewById(R.id.addr);
				final String input = view.getText().toString().trim();
				if (Globals.isEmail(input)) {
					showProgress("waiting...", false);
					EmailSync.getInstance().update(input, new EmailSync.RequestListener() {
						
						@Override
						public void onSuccess(String msg) {
							DataManager.getInstance().putString("KEY_EMAIL_ADDR", input);
							dismiss();
							// Only the login flow passes notlogined. When opened from the main
							// screen, the activity simply finishes.
							if (null != getIntent() && getIntent().getBooleanExtra("notlogined", false)) {
								setResult(Activity.RESULT_OK);
							}
							finish();
						}
						
						@Override
						public void onFailed(String error) {
							// The screen stays open on failure so the user can try again.
							showError("Failed to update, please try again!");
						}
					});
				} else {
					showError("The email address you have entered is not valid. Please enter a valid email address and press the Update button.");
				}
				
			}
		});
		
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
