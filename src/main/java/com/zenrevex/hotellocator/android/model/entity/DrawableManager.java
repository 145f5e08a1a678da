/*
 * Each call starts a new thread that downloads the image at the address, decodes it into a
 * Drawable and posts it to the main thread, which sets it on the view.
 */
package com.zenrevex.hotellocator.android.model.entity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from its address off the main thread and shows it in an ImageView.
 */
public class DrawableManager {

	public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream input = new URL(urlString).openStream();
					// createFromStream gives null for data it cannot decode, and that null is
					// still set on the view, clearing its image.
					final Drawable drawable = Drawable.createFromStream(input, "src");
					input.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageDrawable(drawable);
						}
					});
				} catch (Exception e) {
					// A failed download only prints a trace, and the view keeps what it showed.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
