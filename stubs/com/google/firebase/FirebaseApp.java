// Stand-in for Firebase's app (Google's service is not rebuilt here): it only records that
// initializeApp ran, so the token and analytics stand-ins can refuse to work before it.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static FirebaseApp instance;

	private FirebaseApp() {}

	/**
	 * Context ignored. Firebase's real initializeApp reads options and may give null.
	 */
	public static synchronized FirebaseApp initializeApp(Context context) {
		if (instance == null)
			instance = new FirebaseApp();
		return instance;
	}

	public static synchronized FirebaseApp getInstance() {
		if (instance == null)
			throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
		return instance;
	}
}
