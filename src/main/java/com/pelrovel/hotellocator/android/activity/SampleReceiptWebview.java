/*
 * Shows a web page whose address arrives in the launching intent's "url" extra, with a progress
 * strip that appears while the page loads. An options-menu item opens a dialog asking for an email
 * address, prefilled from the value stored under "KEY_EMAIL_ADDR". A valid address is saved back
 * and passed with the original URL to SampleReceiptRequest.getUrl. The page that call names loads
 * in a second dialog whose content stays hidden until that page reports full progress. onCreate
 * must run before showWebViewDialog, because it fills urlWithoutEmail.
 */
package com.pelrovel.hotellocator.android.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.model.services.SampleReceiptRequest;
import com.pelrovel.hotellocator.android.R;
import com.common.database.DataManager;

public class SampleReceiptWebview extends BaseActivity {
	WebView browser;
	View progressIndicator;
	ProgressBar progressBar;
	/**
	 * The intent's URL as received, kept so the email dialog can build an address-specific URL
	 * from it later.
	 */
	String urlWithoutEmail;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.webview);
		setTitle(getString(R.string.tcs));
		browser = (WebView) findViewById(R.id.my_browser);
		progressIndicator = findViewById(R.id.progressPart);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		browser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		configureWebView(browser);
		browser.setWebChromeClient(new InnerWebChromeClient());
		urlWithoutEmail = getIntent().getStringExtra("url");
		browser.loadUrl(urlWithoutEmail);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.email_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;
		switch (item.getItemId()) {
		case R.id.email:
			showEmail();
			retVal = true;
			break;

		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;

	}

	/**
	 * The send button does not close this dialog itself; an invalid address shakes the content and
	 * leaves it open for another try.
	 */
	void showEmail() {

		final View dialogContentView = getLayoutInflater().inflate(R.layout.email_input, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogContentView);
		this.setDlg(builder.show());
		String email = DataManager.getInstance().getString("KEY_EMAIL_ADDR");
		// A missing stored address becomes empty so the field starts blank rather than failing on
		// null.
		if (email == null)
			email = "";
		final EditText textView = (EditText) dialogContentView.findViewById(R.id.addr);
		textView.setText(email);
		dialogContentView.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = textView.getText().toString().trim();
				if (Globals.isEmail(email)) {
					DataManager.getInstance().putString("KEY_EMAIL_ADDR", email);
					showWebViewDialog(email);
				} else {
					Animation shake = AnimationUtils.loadAnimation(SampleReceiptWebview.this, R.anim.shake);
					dialogContentView.startAnimation(shake);
				}
			}
		});

	}

	private void configureWebView(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportMultipleWindows(true);

		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webView.setWebViewClient(new WebViewClient());
		// Starts the page at 100 percent scale.
		webView.setInitialScale(100);

	}

	private class InnerWebChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int progress) {
			// Shows the strip only while loading is incomplete and it is hidden. For example,
			// progress 40 after an earlier load finished makes it visible again, and progress 100
			// hides it.
			if (progress < 100 && progressIndicator.getVisibility() == View.GONE) {
				progressIndicator.setVisibility(View.VISIBLE);
			}

			progressBar.setProgress(progress);

			if (progress == 100) {
				progressIndicator.setVisibility(View.GONE);
			}
		}
	}

	void showWebViewDialog(String email) {
		try {
			final View dialogContentView = getLayoutInflater().inflate(R.layout.webviewdlg, null);
			// The page area stays hidden until the chrome client below sees progress 100.
			dialogContentView.findViewById(R.id.wb).setVisibility(View.GONE);
			WebView browser = (WebView) dialogContentView.findViewById(R.id.my_browser);
			WebSettings webSettings = browser.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			dialogContentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});

			browser.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// 100 means the page has finished loading
					if (progress == 100) {
						try {
							dialogContentView.findViewById(R.id.progressPart).setVisibility(View.GONE);
							dialogContentView.findViewById(R.id.wb).setVisibility(View.VISIBLE);
						} catch (Exception e) {
							// The "error2:" prefix marks failures while revealing the page, as
							// opposed to "error:" for failures while building the dialog.
							showError("error2:" + e.getMessage());
						}
					}
				}
			});

			// The dialog's own browser gets the URL built from the intent URL plus the entered
			// address; the activity's main browser keeps showing its page.
			browser.loadUrl(SampleReceiptRequest.getUrl(urlWithoutEmail, email));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(dialogContentView);
			// The new dialog goes to setDlg in the same way the email dialog did in showEmail.
			this.setDlg(builder.show());
		} catch (Exception e) {
			showError("error:" + e.getMessage());
		}
	}

}
