/*
 * Home screen after a Comdata login, with entries for the e-card, hotel search, favorites,
 * support, email settings and logout. It reads the authenticated user that the login screen set to
 * decide whether favorites are shown. Logout clears the authentication service, ComdataSync and
 * preferences, then returns to the login screen. Location monitoring starts in onResume and stops
 * in onPause, so it runs only while this screen is in the foreground.
 */
package com.pelrovel.hotellocator.android.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.Preferences;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.ComdataSync;
import com.zenrevex.hotellocator.android.model.services.FavSync;
import com.zenrevex.hotellocator.android.model.services.LocationSvc;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.pelrovel.hotellocator.android.BuildConfig;
import com.pelrovel.hotellocator.android.R;

import java.util.ArrayList;

public class ComdataMainActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comdata_main);
        
        // The user read here is the one the login screen's success handler stored. The favorites
        // button appears only when that user has favorites enabled.
        User user = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();
		if(user.isEnableFav()){
			findViewById(R.id.favorites).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.favorites).setVisibility(View.GONE);
		}
		
		findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shared login state is cleared in this order: auth service reset and logout, then
				// ComdataSync, then services and preferences through initialize, and finally the
				// analytics user id.
				ServiceFactory.getAuthenticationSvcSharedInstance().reset();
				ServiceFactory.getAuthenticationSvcSharedInstance().logout();
				ComdataSync.getInstance().reset();
				initialize();
				FlurryLog.setUserId(null);
				Intent i = new Intent(ComdataMainActivity.this, ComdataLoginActivity.class);
				startActivity(i);
				// Finishing removes this screen, so going back from the login screen does not
				// return here.
				finish();
			}
		});
		
		
		findViewById(R.id.e_card).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ComdataMainActivity.this, ComdataCardActivity.class);
				startActivity(i);
			}
		});
		findViewById(R.id.locator).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ComdataMainActivity.this, Search.class));
			}});
		
		TextView textView = (TextView) findViewById(R.id.email);
        // setFlags replaces all paint flags with underline alone, so anti-aliasing has to be
        // switched back on in the next line.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // Remember to set AntiAlias
        textView.getPaint().setAntiAlias(true);
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ComdataMainActivity.this, EmailSettingActivity.class);
				startActivity(i);
			}
		});
    }
    
    private void initialize() {
    	// Repeats the setup the login screen runs in onCreate; with DEBUG false, preferences are
    	// always reset.
    	ServiceFactory.initialize(this);
		Preferences preferences = Preferences.getInstance();
		if (!BuildConfig.DEBUG) {
			preferences.reset();
		}
    }
    
    @Override
    public void onResume() {
		super.onResume();
		LocationSvc.getInstance(this).startMonitoring();
	}
	@Override
	public void onPause() {				
		// Monitoring is stopped before super.onPause, the reverse of onResume, which starts it
		// after super.onResume.
		LocationSvc.getInstance(this).stopMonitoring(1000 * 10);
		super.onPause();
	}
	
    
    public void support_onClick(View v) {
        Intent i = new Intent(this, ComdataSupportActivity.class);
        startActivity(i);
    }
    public void fav_onClick(View v) {
		// The progress dialog is closed in both the list-success and the failure callbacks below.
		showProgress(R.string.fetchHotelDataMsg);

		FavSync.getInstance().fetch(new FavSync.FavRequestListener() {
			@Override
			public void onFavFetchSuccess(String msg) {
			}
			
			@Override
			public void onFavFetchSuccess(ArrayList<Hotel> result) {
				dismiss();
				// An empty list shows the no-favorites alert. Otherwise the hotels are handed to
				// the shared hotel service, and HotelList opens with isFavResult set to true.
				if (result.size() == 0) {
					showNoFavHotelsFound();
				} else {
					ServiceFactory.getHotelSvcSharedInstance().addFavListResult(result);
					Intent intent = new Intent(ComdataMainActivity.this, HotelList.class);
					intent.putExtra("isFavResult", true);
					startActivity(intent);
				}
			}
			@Override
			public void onFavFetchFailed(String msg) {
				dismiss();
				showError(msg);
			}
		});
	}
    
    void showNoFavHotelsFound() {
    	showInfo(getString(R.string.no_fav_alert_title), getString(R.string.no_fav_alert), null);
	}
    
}
