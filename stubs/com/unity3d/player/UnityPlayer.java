// Stand-in for the Unity engine's player (the engine is not rebuilt here): only the members that
// this project calls. It holds the current activity and logs the messages sent to the game.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String objectName, String methodName, String message) {
		// Only logs. Unity's real call delivers to the game.
		Log.i("Unity", "UnitySendMessage " + objectName + "." + methodName + "(" + message + ")");
	}
}
