/*
 * Checks the small helpers in UtilsBridge and TestLog under Robolectric, with a real host activity
 * as the current activity. Files go under a JUnit temporary folder. The unzip test runs ZipHelper
 * to completion synchronously: AsyncTask work runs inline, the main looper is idled, and the last
 * "Unity" log line is the callback's message.
 */
package galnofen.unity.androidbridge.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Looper;

import galnofen.unity.androidbridge.GalnofenUnityPlayerProxyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UtilsBridgeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(GalnofenUnityPlayerProxyActivity.class).setup().get();
	}

	private static String unzipAndLastUnityMessage(String zipFile, String location) {
		// Running the executor inline makes doInBackground finish inside the UnzipFile call.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		UtilsBridge.UnzipFile(zipFile, location, "Loader");
		// Idling the main looper delivers onPostExecute, which logs the Unity message read next.
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void externalStoragePathIsTheStorageFolder() throws Exception {
		File storage = tmp.newFolder("sdcard");
		// The path reported must be the absolute path of this folder.
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		assertEquals(storage.getAbsolutePath(), UtilsBridge.getExternalStoragePath());
	}

	@Test
	public void scanImagesHandsThePathToTheScanner() {
		UtilsBridge.scanImages("/sdcard/shot.png");
		assertEquals(Collections.singleton("/sdcard/shot.png"), ShadowMediaScannerConnection.getSavedPaths());
	}

	@Test
	public void sha1IsBase64WithoutNewline() {
		// 28 characters is the Base64 length of a 20-byte SHA-1 digest (7 groups of 3 bytes,
		// padded), with nothing after it.
		assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", UtilsBridge.Sha1("abc".getBytes()));
	}

	@Test
	public void deviceLanguageFollowsDefaultLocale() {
		Locale saved = Locale.getDefault();
		// The default locale is process-wide, so it is restored in finally even if the assertion
		// fails.
		Locale.setDefault(Locale.FRANCE);
		try {
			assertEquals("fr", UtilsBridge.getDeviceLanguage());
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void unzipExtractsEveryEntryOrReportsFailure() throws Exception {
		File zip = tmp.newFile("pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("a.txt"));
			out.write("one".getBytes());
			// There is no entry for levels/, so extraction must create that folder itself.
			out.putNextEntry(new ZipEntry("levels/b.txt"));
			out.write("two".getBytes());
		}
		File location = new File(tmp.getRoot(), "out");
		assertEquals("Loader.onUnzipComplete: " + location.getPath(), unzipAndLastUnityMessage(zip.getPath(), location.getPath()));
		assertEquals("one", new String(Files.readAllBytes(new File(location, "a.txt").toPath())));
		assertEquals("two", new String(Files.readAllBytes(new File(location, "levels/b.txt").toPath())));

		String missing = new File(tmp.getRoot(), "missing.zip").getPath();
		// FileInputStream fails on the missing archive; the test expects the failure text to begin
		// with that path.
		assertTrue(unzipAndLastUnityMessage(missing, location.getPath()).startsWith("Loader.onUnzipFailed: " + missing));
	}

	@Test
	public void apkSignatureMatchesOnlyItsSha1() throws Exception {
		Signature signature = new Signature(new byte[] {1, 2, 3, 4});
		String pkg = activity.getPackageName();
		// Gives the app's package info one known signature for the check to read.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = new Signature[] {signature};
		// The expected value is the Base64 SHA-1 of the signature bytes, computed the same way
		// here.
		String sha1 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()));
		assertTrue(TestLog.verifyAPKSignature(pkg, sha1));
		// Any other digest, here the "abc" one from above, must not match.
		assertFalse(TestLog.verifyAPKSignature(pkg, "qZk+NkcGgWq6PiVxeFDCbJzQ2J0="));
	}
}
