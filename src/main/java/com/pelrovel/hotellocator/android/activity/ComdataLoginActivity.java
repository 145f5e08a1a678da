/*
 * Signs a Comdata cardholder in with the last digits of the card and an employee number. It then
 * opens the main screen, or first the email screen when the account has no email. onCreate
 * restores the service host and any remembered inputs. The login button checks the input, saves it
 * to DataManager and calls ComdataSync.login with this activity as listener. Each listener
 * callback below closes the progress dialog. On success the user and session token are stored in
 * ComdataSync and in the shared authentication service, which later screens read.
 */
package com.pelrovel.hotellocator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.model.entity.Preferences;
import com.zenrevex.hotellocator.android.model.services.ComdataSync;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.parsers.ComdataAuthenticationResponseParser;
import com.pelrovel.hotellocator.android.BuildConfig;
import com.pelrovel.hotellocator.android.R;
import com.common.database.DataManager;

public class ComdataLoginActivity extends BaseActivity implements ComdataSync.ComdataListener{
	
	/**
	 * Entering this value as card number together with CHANGE_SERVER_PIN as employee number opens
	 * the server chooser instead of logging in.
	 */
	static final String CHANGE_SERVER_PTN = "24264";
	static final String CHANGE_SERVER_PIN = "937";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before the layout is set, so that setDevModeText below sees any host saved from an
		// earlier server choice.
		initURL();
		ServiceFactory.initialize(this);
		Preferences preferences = Preferences.getInstance();
		// With DEBUG declared false, preferences are reset every time this screen is created.
		if (!BuildConfig.DEBUG) {
			preferences.reset();
		}
		
		setContentView(R.layout.comdata_login);
		// Must come after setContentView, because it looks up the devmode view.
		setDevModeText();

		System.out.println("network request");
		
		// The flag is read as a Boolean object, so a missing key gives null and counts as not
		// remembered.
		Boolean remembered = (Boolean) DataManager.getInstance().get("KEY_SET_REMEMEBER_COMATA");
		if (null != remembered && remembered) {
			setText(R.id.number, DataManager.getInstance().getString("KEY_COMDATA_LOGIN_CARD_NUM"));
			setText(R.id.emloyee, DataManager.getInstance().getString("KEY_COMDATA_EMPLOOY"));
			((CheckBox)findViewById(R.id.remember)).setChecked(true);
		}
		findViewById(R.id.comdata_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cardNum = getInput(R.id.number);
				String emplNo = getInput(R.id.emloyee);
				
				// hidden code pair that opens the server selection
				if (cardNum.equals(CHANGE_SERVER_PTN) && emplNo.equals(CHANGE_SERVER_PIN)) {
					((EditText)findViewById(R.id.number)).setText("");
					((EditText)findViewById(R.id.emloyee)).setText("");
					showServerList();
					return;
				}
				
				// Length is counted after trimming, so "1234" or " 123 " is rejected. The
				// untrimmed text is what gets saved and sent.
				if (cardNum.trim().length() < 5) {
					showError("Please input your last 5 numbers of your card.");
					return;
				}
				if (emplNo.trim().length() == 0) {
					showError("Please input your employee number.");
					return;
				}
				// Both inputs are saved even when remember is unchecked; the flag only decides
				// whether onCreate fills them in next time. The employee number saved here is also
				// what the card screen shows as its ID.
				DataManager.getInstance().put("KEY_SET_REMEMEBER_COMATA", ((CheckBox)findViewById(R.id.remember)).isChecked());
				DataManager.getInstance().putString("KEY_COMDATA_LOGIN_CARD_NUM", cardNum);
				DataManager.getInstance().putString("KEY_COMDATA_EMPLOOY", emplNo);
				
				// This dialog is closed by dismiss in each of the three listener callbacks below.
				showProgress(R.string.contactingServer,false);
				ComdataSync.getInstance().login(cardNum, emplNo, ComdataLoginActivity.this);
			}
		});
	}

	@Override
	public void onComdataFailed(String error) {
		dismiss();
		// Only the no-network message is shown as it is; any other error text is replaced by the
		// generic server error.
		if(getString(R.string.no_network).equals(error))
			showError(error);
		else
			showError(getString(R.string.server_error));
	}

	@Override
	public void onWrongCard() {
		dismiss();
		showError(getString(R.string.comdata_login_error));
	}

	@Override
	public void onComdataSuccess(ComdataAuthenticationResponseParser parser) {
		dismiss();
		ComdataSync.getInstance().setUser(parser.getUser());
		ServiceFactory.getAuthenticationSvcSharedInstance().setSessionToken(parser.getSessionToken());
		ServiceFactory.getAuthenticationSvcSharedInstance().setAuthenticatedUser(parser.getUser());
		
		// Users without an email go to the email screen with the notlogined extra. That extra
		// makes the email screen return RESULT_OK after a successful update, and onActivityResult
		// then opens the main screen.
		if (parser.getUser().isIncludedEmail()) {
			Intent i = new Intent(ComdataLoginActivity.this, ComdataMainActivity.class);
			startActivity(i);
			finish();
		} else {
			Intent i = new Intent(ComdataLoginActivity.this, EmailSettingActivity.class);
			i.putExtra("notlogined", true);
			startActivityForResult(i, REQUEST_CODE_UPDATE_EMAIL);
		}
		
		// Runs after either branch, even though finish may already have been requested.
		DataManager.getInstance().putString("KEY_WHICH_LOGIN", "comdata");
	}
	/**
	 * Request code used only to match the email screen's result in onActivityResult.
	 */
	static final int REQUEST_CODE_UPDATE_EMAIL = 0xe8;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the email screen is cancelled, no OK result comes back and the user stays on this
		// login screen.
		if (requestCode == REQUEST_CODE_UPDATE_EMAIL && resultCode == Activity.RESULT_OK) {
			Intent i = new Intent(ComdataLoginActivity.this, ComdataMainActivity.class);
			startActivity(i);
			finish();
		}
	}
	
	public String getInput(int resId) {
		EditText view = (EditText)findViewById(resId);
		return view.getText().toString();
	}
	
	void showServerList() {
		android.content.DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Item 0 keeps the production host and item 1 picks dev. The choice is applied to
				// Globals.SERVICE_HOST at once and stored under KEY_URL, which initURL reads on
				// the next start.
				String url = "www.prod-host.example";
				if (item == 1) {
					url = "services.dev-host.example";
				}
				DataManager.getInstance().putString("KEY_URL", url);
				Globals.SERVICE_HOST = url;
				setDevModeText();
			}
		};
		String[] items = {"Production", "DEV"};
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Select SERVER...").setItems(items, listener).create();
		dialog.show();
	}
	
	void initURL() {
		String url = DataManager.getInstance().getString("KEY_URL");
		// A missing or blank stored value leaves the default Globals.SERVICE_HOST unchanged.
		if (url != null && url.trim().length() != 0) {
			Globals.SERVICE_HOST = url;
		}
	}
	
	void setDevModeText() {
		// The dev-mode label is hidden only when the host equals the production host, compared
		// without regard to case.
		findViewById(R.id.devmode).setVisibility(Globals.SERVICE_HOST.equalsIgnoreCase("www.prod-host.example") ? View.GONE : View.VISIBLE);
	}
}
