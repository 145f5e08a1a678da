/*
 * Shows a support page whose HTML is read from a raw resource into a WebView, with a button that
 * scrolls the page back to the top. refreshContent sets the layout and finds the WebView before
 * drawing, because drawHtml uses the webview field.
 */
package com.pelrovel.hotellocator.android.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.pelrovel.hotellocator.android.R;

import java.io.InputStream;

public class ComdataSupportActivity extends BaseActivity {
	WebView webview;

	void drawHtml() {
		String dhtml = read(R.drawable.comdata_support);
		// Each "src=" plus the one character after it is replaced with the asset drawable path
		// prefix.
		dhtml = dhtml.replaceAll("src=.", "src=file:///android_asset/drawable");
		webview.loadDataWithBaseURL("about:blank", dhtml, "text/html", "utf-8", "");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Support");
		refreshContent();

	}

	private void refreshContent() {
		setContentView(R.layout.comdata_support);
		webview = (WebView) findViewById(R.id.my_browser);
		drawHtml();
		findViewById(R.id.backtotop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Animates scrollY from the current position to 0 over 400 ms.
				ObjectAnimator anim = ObjectAnimator.ofInt(webview, "scrollY", 
						new int[]{webview.getScrollY(), 0});
						anim.setDuration(400);
						anim.start();
			}
		});
	}

	public String read(int resId) {
		String fileData = null;
		try {
			InputStream input = getResources().openRawResource(resId);
			StringBuffer fileBuffer;

			fileBuffer = new StringBuffer();
			int ch;
			// Each byte read becomes one char in the buffer. If reading throws, the error is
			// printed and null is returned.
			while ((ch = input.read()) != -1)
				// read until the end of the resource is reached
				fileBuffer.append((char) ch);

			input.close();
			fileData = fileBuffer.toString();

		} catch (Throwable t) {
			t.printStackTrace();
		}
		return fileData;
	}

}
