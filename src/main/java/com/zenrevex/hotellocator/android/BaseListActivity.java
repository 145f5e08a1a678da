/*
 * Gives list screens the same setup as BaseActivity. A ViewHelper is built in onCreate to set up
 * the action bar and titles. A Flurry session runs from onStart to onStop, along with an optional
 * timed event that a subclass names through getTimeAction.
 */
package com.zenrevex.hotellocator.android;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenrevex.hotellocator.log.FlurryLog;

/**
 * ListActivity counterpart of BaseActivity, for the hotel list.
 */
public class BaseListActivity extends ListActivity {
	protected ViewHelper viewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewHelper = new ViewHelper(this);
		viewHelper.setUpActionBar();
	}

	@Override
	public void setTitle(CharSequence title) {
		// viewHelper is still null if setTitle runs before onCreate builds it. In that case, or
		// when ViewHelper declines the title, the platform sets it.
		if (viewHelper == null || !viewHelper.setTitle(title)) {
			super.setTitle(title);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryLog.start(this);
		if (getTimeAction() != null) {
			FlurryLog.startTimedLog(getTimeAction());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryLog.stop(this);
		// The timed event is ended under whatever name getTimeAction returns now, so that name
		// must match the one used in onStart.
		if (getTimeAction() != null) {
			FlurryLog.endTimedLog(getTimeAction());
		}
	}

	public String getTimeAction() {
		return null;
	}

	public void showInfo(String title, String msg, DialogInterface.OnClickListener listener) {
		viewHelper.showInfo(title, msg, listener);
	}
}
