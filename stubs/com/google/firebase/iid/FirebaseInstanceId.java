// Stand-in for Firebase's instance id (Google's push service is not rebuilt here): a random token
// made once per process, after FirebaseApp.initializeApp.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;
import java.util.UUID;

public class FirebaseInstanceId {
	private static FirebaseInstanceId instance;
	private final String token = UUID.randomUUID().toString();

	private FirebaseInstanceId() {}

	public static synchronized FirebaseInstanceId getInstance() {
		FirebaseApp.getInstance();
		if (instance == null)
			instance = new FirebaseInstanceId();
		return instance;
	}

	public String getToken() {
		// Never null here. Firebase's getToken can give null before a token exists.
		return token;
	}
}
