// Stand-in for Unity's UnityPlayer: the engine is not rebuilt here. It holds the host activity
// and logs each message that Unity's scripts would receive under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
