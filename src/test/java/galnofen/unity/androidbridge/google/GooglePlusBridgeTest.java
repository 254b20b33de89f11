/*
 * Drives GooglePlusBridge as Unity's scripts would, using a real host activity and the stubbed
 * PlusClient, and checks what Unity hears by reading the log under the tag "Unity". Before each
 * test the device holds Ann's account, with Bob and Cy in her circles, and the activity is set up.
 * After each test the shared manager is told the connection dropped, so no client carries into the
 * next test. Activity results are injected through the Robolectric shadow and reach the manager
 * via the host activity's onActivityResult.
 */
package galnofen.unity.androidbridge.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;

import galnofen.unity.androidbridge.GalnofenUnityPlayerProxyActivity;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusBridgeTest {
	/**
	 * Kept as a constant so the resolution test can put the same person back after clearing the
	 * account.
	 */
	private static final Person ANN = new Person("100", "Ann", "https://example.com/ann.png");
	private ActivityController<GalnofenUnityPlayerProxyActivity> controller;
	private GalnofenUnityPlayerProxyActivity activity;

	@Before
	public void launchWithAccount() {
		PlusClient.setDeviceAccount("ann@example.com", ANN,
				new Person("201", "Bob", "https://example.com/bob.png"), new Person("202", "Cy", "https://example.com/cy.png"));
		controller = Robolectric.buildActivity(GalnofenUnityPlayerProxyActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void dropClient() {
		// The manager is one instance for the whole run; losing the connection clears its client.
		GooglePlusManager.sharedManager().onDisconnected();
	}

	/** The payload of the last message Unity heard, which must be the given GooglePlusManager method. */
	private static String lastMessageTo(String method) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		// With no Unity message yet, last is "", so the prefix check below fails with a readable
		// message instead of an index error.
		String last = logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
		String prefix = "GooglePlusManager." + method + ": ";
		assertTrue(last, last.startsWith(prefix));
		return last.substring(prefix.length());
	}

	private void installGooglePlusApp() {
		PackageInfo plus = new PackageInfo();
		// The stubbed checkGooglePlusApp only looks this package name up, so registering it is
		// enough for the app to count as installed.
		plus.packageName = "com.google.android.apps.plus";
		shadowOf(activity.getPackageManager()).installPackage(plus);
	}

	@Test
	public void signInSendsUserIdOrFailure() {
		GooglePlusBridge.signIn();
		assertEquals("{\"userId\":\"100\"}", lastMessageTo("onGooglePlusSignIn"));
		assertTrue(GooglePlusBridge.isSignedIn());

		GooglePlusBridge.signOut();
		// An account with no person still connects; the expected payload shows the user id then
		// comes out empty.
		PlusClient.setDeviceAccount("ann@example.com", null);
		GooglePlusBridge.signIn();
		assertEquals("{\"userId\":\"\"}", lastMessageTo("onGooglePlusSignIn"));

		GooglePlusBridge.signOut();
		// With no account, the stub's connect reports SIGN_IN_REQUIRED with no resolution, which
		// the test expects to become onGooglePlusSignInFailed with an empty payload.
		PlusClient.setDeviceAccount(null, null);
		GooglePlusBridge.signIn();
		assertEquals("", lastMessageTo("onGooglePlusSignInFailed"));
		assertFalse(GooglePlusBridge.isSignedIn());
	}

	@Test
	public void resolutionResultConnectsOrCancels() {
		PlusClient.setDeviceAccount(null, null);
		GooglePlusBridge.signIn();
		PendingIntent picker = PendingIntent.getActivity(activity, 0, new Intent("pick.account"), 0);
		// A failure built by hand with a resolution; the assertion expects the manager to start it
		// with request code 9000.
		GooglePlusManager.sharedManager().onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, picker));
		assertEquals(9000, shadowOf(activity).getLastIntentSenderRequest().requestCode);

		// Ann is put back before the result arrives, so the connection that RESULT_OK leads to
		// finds her account.
		PlusClient.setDeviceAccount("ann@example.com", ANN);
		shadowOf(activity).callOnActivityResult(9000, Activity.RESULT_OK, null);
		assertEquals("{\"userId\":\"100\"}", lastMessageTo("onGooglePlusSignIn"));

		// The same request code with RESULT_CANCELED is expected to end signed out, with the
		// cancelled message.
		shadowOf(activity).callOnActivityResult(9000, Activity.RESULT_CANCELED, null);
		assertEquals("", lastMessageTo("onGooglePlusSignInCancelled"));
		assertFalse(GooglePlusBridge.isSignedIn());
	}

	@Test
	public void signOutRevokesAccess() {
		GooglePlusBridge.signIn();
		GooglePlusBridge.signOut();
		assertEquals("", lastMessageTo("onGooglePlusSignOut"));
		assertFalse(GooglePlusBridge.isSignedIn());
	}

	@Test
	public void profileAndFriendsBeforeSignInSendNothing() {
		GooglePlusBridge.getProfile();
		GooglePlusBridge.getFriends();
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
	}

	@Test
	public void profileSendsIdNameAndPicture() throws Exception {
		GooglePlusBridge.signIn();
		GooglePlusBridge.getProfile();
		JSONObject profile = new JSONObject(lastMessageTo("onGooglePlusGetProfile"));
		assertEquals("100", profile.getString("id"));
		assertEquals("Ann", profile.getString("displayName"));
		assertEquals("https://example.com/ann.png", profile.getString("profilePicURL"));
	}

	@Test
	public void friendsSendsIdsInOrder() {
		GooglePlusBridge.signIn();
		GooglePlusBridge.getFriends();
		assertEquals("{\"friendList\":[\"201\",\"202\"]}", lastMessageTo("onGooglePlusGetFriends"));
	}

	@Test
	public void sharePhotoStartsShareAndReportsResult() throws Exception {
		// Without this, sharePhotos shows the error dialog instead, as the next test checks.
		installGooglePlusApp();
		File photo = File.createTempFile("photo", ".png");
		GooglePlusBridge.sharePhotos(photo.getPath());
		IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(0, share.requestCode);
		assertEquals("image/png", share.intent.getType());
		assertEquals(Uri.fromFile(photo), share.intent.getParcelableExtra(Intent.EXTRA_STREAM));

		// receiveResult finds the request code the share was started with (0), so this goes
		// through the same path as the direct call below.
		shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
		assertEquals("", lastMessageTo("onGooglePlusSharePhoto"));
		shadowOf(activity).callOnActivityResult(0, Activity.RESULT_CANCELED, null);
		assertEquals("", lastMessageTo("onGooglePlusSharePhotoFailed"));
	}

	@Test
	public void sharePhotoWithoutAppOrFileShowsError() {
		// Neither the app nor the file exists; the missing app alone yields the stub's dialog.
		GooglePlusBridge.sharePhotos("/no/such/photo.png");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		installGooglePlusApp();
		GooglePlusBridge.sharePhotos("/no/such/photo.png");
		// Once the app is present, the missing file is what the test expects to surface as this
		// toast.
		assertEquals("Internal Error..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void destroyingHostDisconnects() {
		GooglePlusBridge.signIn();
		// Destroying the host triggers the proxy activity's onDestroy, which forwards to the
		// manager; the assertion expects that to leave the client disconnected.
		controller.pause().stop().destroy();
		assertFalse(GooglePlusBridge.isSignedIn());
	}
}
