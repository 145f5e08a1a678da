package com.zenrevex.hotellocator.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zenrevex.hotellocator.log.FlurryLog;

import java.util.Calendar;

/**
 * Base of the app's screens. Dialogs, texts and the action bar title go through ViewHelper; the
 * Flurry session and the screen's timed event run from onStart to onStop.
 */
public class BaseActivity extends Activity {
	protected ViewHelper viewHelper;
	private Dialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewHelper = new ViewHelper(this);
		viewHelper.setUpActionBar();
	}

	@Override
	public void setTitle(CharSequence title) {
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
		if (getTimeAction() != null) {
			FlurryLog.endTimedLog(getTimeAction());
		}
	}

	/**
	 * The screen's timed analytics event, or null for none.
	 */
	public String getTimeAction() {
		return null;
	}

	public void setVisible(int id) {
		viewHelper.setVisibility(id, View.VISIBLE);
	}

	public void setDisappear(int id) {
		viewHelper.setVisibility(id, View.GONE);
	}

	public void setText(int id, String text) {
		viewHelper.setText(id, text);
	}

	public void showProgress(int resId) {
		viewHelper.showProgress(resId, false);
	}

	public void showProgress(int resId, boolean isEnableCancel) {
		viewHelper.showProgress(resId, isEnableCancel);
	}

	public void showProgress(String info, boolean isEnableCancel) {
		viewHelper.showProgress(info, isEnableCancel);
	}

	public void showError(String msg) {
		viewHelper.showError(msg);
	}

	public void showInfo(String title, String msg, DialogInterface.OnClickListener listener) {
		viewHelper.showInfo(title, msg, listener);
	}

	/**
	 * Keeps a dialog of the screen's own so that dismiss() closes it too; a dialog it replaces is
	 * closed.
	 */
	public void setDlg(Dialog dlg) {
		if (this.dlg != null) {
			this.dlg.dismiss();
		}
		this.dlg = dlg;
	}

	public void dismiss() {
		viewHelper.dismiss();
		if (dlg != null) {
			dlg.dismiss();
			dlg = null;
		}
	}

	/**
	 * Opens a date picker at the given M/d/yyyy date; maxDate (epoch milliseconds) is the latest
	 * day it offers.
	 */
	public void showTimePicker(String date, long maxDate, DatePickerDialog.OnDateSetListener listener) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(TimeUtil.getDate(date));
		DatePickerDialog picker = new DatePickerDialog(this, listener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		picker.getDatePicker().setMaxDate(maxDate);
		picker.show();
	}
}
