package com.pelberex.unity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads notification pictures from the network.
 */
public class BitmapLoader
{
	static final String TAG = "BitmapLoader";

	/**
	 * Fetches the picture over HTTP and decodes it. Returns null when it can't, so the caller falls
	 * back to a notification without a picture.
	 */
	public static Bitmap downloadImage(String url)
	{
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// 10000 ms each, so a stalled connect or read fails with an IOException, which gives
			// null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			int status = connection.getResponseCode();
			// Any status but 200 gives null without reading the body.
			if (status != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "Download failed, HTTP " + status + ": " + url);
				return null;
			}
			try (InputStream input = connection.getInputStream()) {
				// decodeStream gives null for bytes it cannot decode, which reaches the caller
				// like a failed download.
				return BitmapFactory.decodeStream(input);
			}
		} catch (IOException e) {
			Log.e(TAG, "Download failed: " + url, e);
			return null;
		} finally {
			// Runs on every path, the early returns included.
			if (connection != null)
				connection.disconnect();
		}
	}
}
