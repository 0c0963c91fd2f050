package com.pelberex.firebase.cloud.messaging;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Gives the push token of this install.
 */
public class IDListenerService
{
	/**
	 * The token from Firebase's instance id; FirebaseApp must be initialized first.
	 */
	public static String getToken()
	{
		// Looks the instance up on every call; nothing is cached in this class.
		return FirebaseInstanceId.getInstance().getToken();
	}
}
