package galnofen.unity.androidbridge;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import galnofen.unity.androidbridge.google.GooglePlusManager;

/**
 * The host activity: Unity's activity, forwarding activity results and its destruction to the
 * GooglePlusManager.
 */
public class GalnofenUnityPlayerProxyActivity extends UnityPlayerActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GooglePlusManager.sharedManager().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		GooglePlusManager.sharedManager().onDestroy(this);
		super.onDestroy();
	}
}
