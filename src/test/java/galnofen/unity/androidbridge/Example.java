package galnofen.unity.androidbridge;

import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;

import galnofen.unity.androidbridge.google.GooglePlusBridge;
import galnofen.unity.androidbridge.localNotification.LocalNotificationBridge;
import galnofen.unity.androidbridge.utils.UtilsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part: starts the host activity and calls the bridges as Unity's scripts would; the
 * log shows each message Unity hears under the tag "Unity". Run: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(GalnofenUnityPlayerProxyActivity.class).setup();
		PlusClient.setDeviceAccount("ann@example.com", new Person("100", "Ann", "https://example.com/ann.png"),
				new Person("201", "Bob", "https://example.com/bob.png"), new Person("202", "Cy", "https://example.com/cy.png"));

		GooglePlusBridge.signIn();
		System.out.println("isSignedIn: " + GooglePlusBridge.isSignedIn());
		GooglePlusBridge.getProfile();
		GooglePlusBridge.getFriends();
		System.out.println("getDeviceLanguage: " + UtilsBridge.getDeviceLanguage());

		LocalNotificationBridge.SetFireDate("2030-01-01 09:00:00");
		LocalNotificationBridge.SetTitle("Daily bonus");
		LocalNotificationBridge.SetMessage("Your reward is waiting");
		LocalNotificationBridge.ScheduleNotification();
	}
}
