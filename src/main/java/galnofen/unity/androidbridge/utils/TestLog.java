/*
 * Compares the SHA-1 of an installed package's first signing certificate, Base64-encoded by
 * UtilsBridge.Sha1, against an expected string, reaching the package manager through Unity's
 * current activity.
 */
package galnofen.unity.androidbridge.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.unity3d.player.UnityPlayer;

public class TestLog {
	
	
	

	
	public static boolean verifyAPKSignature(String pkgName, String cmp) {
		Activity _activityRef = com.unity3d.player.UnityPlayer.currentActivity;
		boolean res = false;
		
		try {
			
			if(_activityRef != null) {
				Signature sig = _activityRef.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures[0];
				byte[] cert = sig.toByteArray();
				
				String cert_hash = UtilsBridge.Sha1(cert);
				
				
				
				if(!cert_hash.equals(cmp)) {
					res = false;		
					
				} else {
					res = true;
				}
			
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// An unknown package or a null hash throws and lands here, giving false; a null
			// activity also leaves false.
			res = false;
		}
		
		return res;
	}
}
