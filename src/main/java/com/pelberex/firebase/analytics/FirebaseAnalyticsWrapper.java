package com.pelberex.firebase.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the process's Firebase analytics instance.
 */
public class FirebaseAnalyticsWrapper
{
	/**
	 * Null until initialize runs; each call replaces it with whatever getInstance returns.
	 */
	private static FirebaseAnalytics _analytics;

	/**
	 * Takes the analytics instance; FirebaseApp must be initialized first.
	 */
	public static void initialize(Context ctx)
	{
		_analytics = FirebaseAnalytics.getInstance(ctx);
	}
}
