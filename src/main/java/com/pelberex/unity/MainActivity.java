/*
 * Unity player activity that keeps each new intent through setIntent, so later getIntent calls see
 * the latest intent.
 */
package com.pelberex.unity;

import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{
	static String TAG="MainActivity";
	
	@Override
	protected void onNewIntent (Intent intent){
		Log.v(TAG, "OnNewIntent");
		super.onNewIntent(intent);
		setIntent(intent);
	}
}
