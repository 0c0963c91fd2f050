/*
 * Registers itself at runtime for the Play Store install-referrer action and stores each
 * broadcast's referrer in private preferences named after TAG, under the key "referrer".
 */
package com.pelberex.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Receives the Play Store's install-referrer broadcast and keeps the referrer in the app's shared
 * preferences.
 */
public class InstallReceiver extends BroadcastReceiver
{
	static final String TAG = "InstallReceiver";
	static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
	static final String EXTRAS_REFERRER = "referrer";

	public static void Initialize(Context ctx)
	{
		ctx.registerReceiver(new InstallReceiver(), new IntentFilter(ACTION_INSTALL_REFERRER));
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String referrer = intent.getStringExtra(EXTRAS_REFERRER);
		Log.i(TAG, "Install referrer: " + referrer);
		// Each broadcast overwrites the last value; a null extra removes the key, and apply()
		// writes in the background.
		context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString(EXTRAS_REFERRER, referrer).apply();
	}
}
