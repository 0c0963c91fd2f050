/*
 * Application subclass that sets up shared services at process start and offers static helpers
 * used from Unity and the notification code. onCreate stores the instance, then initializes
 * ProvidedResources, the install receiver, Firebase and the analytics wrapper in that order. Most
 * static helpers go through getInstance and throw until onCreate has run. Other helpers read or
 * set the music stream volume, resolve the Unity activity class, package details and intents, and
 * forward messages to Unity objects.
 */
package com.pelberex.unity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pelberex.firebase.analytics.FirebaseAnalyticsWrapper;
import com.pelberex.firebase.cloud.messaging.IDListenerService;
import com.pelberex.resources.ProvidedResources;
import com.google.firebase.FirebaseApp;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class PelbeRexApplication extends Application {
	
	private static final String TAG = "PelbeRexApplication";
	private static final String ACTIVITY_CLASS_NAME = "ACTIVITY_CLASS_NAME"; 
	
	private static PelbeRexApplication instance = null;

	public static PelbeRexApplication getInstance(){
		if (instance == null)
			throw new IllegalStateException("Application not initialized");
		return instance;
	}
	
	/**
	 * The instance is stored before super.onCreate and before the initializers run, so code they
	 * reach can already call getInstance. ProvidedResources.Initialize throws if called twice, so
	 * this runs once per process.
	 */
	@Override
	public void onCreate()
	{
		Log.i(TAG, "OnCreate");
		
		instance = this;
		
		super.onCreate();
		
		Log.d(TAG, "Init provided resources.");
		ProvidedResources.Initialize(this);
		
		Log.d(TAG, "Init install receiver.");
		InstallReceiver.Initialize(this);
		
		Log.d(TAG, "Init FirebaseApp.");
		FirebaseApp.initializeApp(this.getApplicationContext());
		
		Log.d(TAG, "FirebaseApp initialized.");
		Log.d(TAG, "Push token:" + IDListenerService.getToken());

		Log.d(TAG, "Init FirebaseAnalyticsWrapper.");
		FirebaseAnalyticsWrapper.initialize(this);
		
		TryInitADM();
	}
		
	/**
	 * Returns current over maximum as a fraction; for example, volume 7 of maximum 15 gives about
	 * 0.467.
	 */
	public float getMusicVolume() {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return (float)currentVolume / maxVolume;
	}
	
	/**
	 * Scales value by the stream maximum and truncates, so 0.5 with a maximum of 15 sets 7. Flags
	 * are 0, so no volume UI is shown.
	 */
	public void setMusicVolume(float value) {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = (int) (maxVolume * value);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);	
	}

	private void TryInitADM(){
	}
	
	@Override
	public void onTerminate(){
		instance = null;
		super.onTerminate();
	}
	
	/**
	 * Once this cache is set, later calls return it without checking UnityPlayer again.
	 */
	private static Class<?> _activityClass = null;
	public static Class<?> getActivityClass(){
		if (_activityClass != null)
			return _activityClass;
		
	
	    // With a live Unity activity, its class is cached and its name is saved to private
	    // preferences, so the class can still be found after the activity is gone.
	    if(UnityPlayer.currentActivity != null){
	      _activityClass = UnityPlayer.currentActivity.getClass();
	      String activityClassName = _activityClass.getName();
	      //Save class name to access after activity will be destroyed.
	      getInstance().getSharedPreferences(ACTIVITY_CLASS_NAME, MODE_PRIVATE).edit().putString(ACTIVITY_CLASS_NAME, activityClassName).apply();
	    }
	    else{
	      //No current activity: restore the saved class name.
	      String activityClassName = getInstance().getSharedPreferences(ACTIVITY_CLASS_NAME, MODE_PRIVATE).getString(ACTIVITY_CLASS_NAME, null);
	      // A saved name is loaded with Class.forName and cached. With no saved name or a failed
	      // load, UnityPlayerActivity.class is returned without caching, so the next call tries
	      // again.
	      if(activityClassName != null){
	        try {
	            _activityClass = Class.forName(activityClassName);
	            return _activityClass;
	        } catch (ClassNotFoundException e) {
	        	Log.e(TAG, "Class not found:" + activityClassName);
	            e.printStackTrace();
	        }
	      }
	      return UnityPlayerActivity.class;
	    }
	    return _activityClass;
	}
	
	/**
	 * Thrown by getLastIntent when Unity has no current activity.
	 */
	public static class UnityPlayerCurrentActivityIsNull extends RuntimeException{};

	public static String getBundleName(){
		return getInstance().getPackageName();
	}
	
	/**
	 * Returns null if the app's own package cannot be found.
	 */
	public static @Nullable PackageInfo getPackageInfo()
	{
		PelbeRexApplication app = getInstance();
		PackageManager packageManager = app.getPackageManager();

		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(
					app.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			packageInfo = null;
		}
		return packageInfo;
	}
	
  	/**
  	 * Prefers the current Unity activity's application context, then this instance's; returns null
  	 * when neither exists.
  	 */
  	@Nullable 
  	public static Context tryGetApplicationContext()
  	{
  		Context context = null;
  		if (UnityPlayer.currentActivity != null)
  		{
  			context = UnityPlayer.currentActivity.getApplicationContext();
  		}
  		else if (instance != null)
  			context = instance.getApplicationContext();
  		return context;
  	}
	
	/**
	 * When the activity stores new intents, as MainActivity does, this is the latest intent it
	 * received.
	 */
	public static Intent getLastIntent() throws UnityPlayerCurrentActivityIsNull{
		Activity activity = UnityPlayer.currentActivity;
		if (activity == null)
			throw new UnityPlayerCurrentActivityIsNull();
		return activity.getIntent();		
	}
	
	/**
	 * Returns null when there is no current activity or the intent has no data URI.
	 */
	public static String getLastIntentDataString()
	{
		String str = null;
		try{
			Intent i = getLastIntent();
			str = i.getDataString();
		}catch (UnityPlayerCurrentActivityIsNull ex){
			Log.e(TAG, "Wrong situation", ex);
		}
		return str;
	}
	
	/**
	 * Throws instead of returning null when the package has no launcher entry.
	 */
	public static Intent getLaunchIntent()
	{
		PelbeRexApplication app = getInstance();
		PackageManager packageManager = app.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(app.getPackageName());
		if (intent == null)
			throw new IllegalStateException("Launch intent is null.");
		return intent;
	}
		
	public static @Nullable String getBundleVersion()
	{
		PackageInfo packageInfo = getPackageInfo();
		return packageInfo == null ? null : packageInfo.versionName;
	}
    
	public static void SendMessageToUnityObject(String objectName, String receiver, String data){
    	UnityPlayer.UnitySendMessage (objectName, receiver, data);    	
    }
	
	/**
	 * Throws inside a UI-thread Runnable, so the uncaught exception ends the process. It needs a
	 * current Unity activity.
	 */
	public static void ForceCrashException(){
		Activity curActivity = UnityPlayer.currentActivity;
		curActivity.runOnUiThread(new Runnable() {
			@Override
		    public void run() {
		    	throw new RuntimeException("ForceCrash"); // Force a crash
		    }
		});
	}
}
