/*
 * Gives Unity static access to device facts, SHA-1 hashing and media-library updates; file
 * scanning finishes in a callback that only logs, and unzipping is handed to ZipHelper along with
 * a callback object name.
 */
package galnofen.unity.androidbridge.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.util.Locale;

public class UtilsBridge {
	
	
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static void scanImages(String filePath) {
		Log.v("Superstarstory", "The filePath is: " + filePath);
		
		MediaScannerConnection.scanFile(UnityPlayer.currentActivity.getApplicationContext(), 
	            new String[] { filePath }, null,
	            new MediaScannerConnection.OnScanCompletedListener() {
	     public void onScanCompleted(String path, Uri uri) {
	            Log.i("Superstarstory","Scanned " + path + ":");
	            Log.i("Superstarstory","-> uri=" + uri);
	         }
	});
	}
	
	
	
	public static String Sha1(byte[] data) {
		String res = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(data);
			// Base64.DEFAULT adds a trailing newline, so trimming keeps the hash equal to plain
			// expected strings such as TestLog's.
			res = Base64.encodeToString(digest, Base64.DEFAULT).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Stays null if hashing fails.
		return res;
		
	}
	
	public static String getDeviceLanguage() {
		String lang = "";
		Locale currLocale = Locale.getDefault();
		
		if(currLocale != null) {
			// Only the language part is kept, e.g. "en" for an en_US locale.
			lang = currLocale.getLanguage();
		}
		
		
		return lang;
	}
	
	public static void UnzipFile(String _zipFile, String _location, String callbackObj) {
		ZipHelper zipArchive = new ZipHelper(_zipFile, _location, callbackObj);
		
		zipArchive.execute();
		
	}
}
