// Stand-in for Firebase Analytics (Google's service is not rebuilt here): one instance per process,
// given only after FirebaseApp.initializeApp.
package com.google.firebase.analytics;

import android.content.Context;
import com.google.firebase.FirebaseApp;

public class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	private FirebaseAnalytics() {}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		FirebaseApp.getInstance();
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}
}
