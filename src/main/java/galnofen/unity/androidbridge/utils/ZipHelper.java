/*
 * Unpacks a zip archive into a folder off the main thread and reports the result to a Unity
 * object. doInBackground copies each entry through one 8 KB buffer and returns null on success, or
 * the IOException that stopped it. onPostExecute runs afterwards on the main thread and turns that
 * value into onUnzipComplete with the folder, or onUnzipFailed with the error text.
 */
package galnofen.unity.androidbridge.utils;

import android.os.AsyncTask;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip file under a folder off the main thread, then tells the Unity
 * object callbackObj "onUnzipComplete" with the folder, or "onUnzipFailed" with the error.
 */
public class ZipHelper extends AsyncTask<Void, Void, IOException> {
	private final String zipFile;
	private final String location;
	private final String callbackObj;

	public ZipHelper(String _zipFile, String _location, String _callbackObj) {
		zipFile = _zipFile;
		location = _location;
		callbackObj = _callbackObj;
	}

	@Override
	protected IOException doInBackground(Void... params) {
		byte[] buffer = new byte[8192];
		try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
			for (ZipEntry entry = zin.getNextEntry(); entry != null; entry = zin.getNextEntry()) {
				File target = new File(location, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// An entry such as levels/b.txt may arrive with no entry for its folder, so the
				// parent folder is made first.
				target.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(target)) {
					for (int n = zin.read(buffer); n > 0; n = zin.read(buffer))
						out.write(buffer, 0, n);
				}
			}
			return null;
		} catch (IOException e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(IOException error) {
		if (error == null)
			UnityPlayer.UnitySendMessage(callbackObj, "onUnzipComplete", location);
		else
			UnityPlayer.UnitySendMessage(callbackObj, "onUnzipFailed", error.getMessage());
	}
}
