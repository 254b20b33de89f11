/*
 * Checks LocalNotificationBridge against Robolectric's alarm and notification shadows, using a
 * real host activity. Each test fixes the fire date and then uses scheduleAndDeliver. That helper
 * schedules through the bridge, takes the alarm it set, and hands that alarm's saved broadcast
 * straight to a new LocalNotification receiver, so posting happens at once. The bridge's settings
 * persist between calls, so later setters in a test build on earlier ones.
 */
package galnofen.unity.androidbridge.localNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import galnofen.unity.androidbridge.GalnofenUnityPlayerProxyActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationBridgeTest {
	private Activity activity;
	private AlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(GalnofenUnityPlayerProxyActivity.class).setup().get();
		alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		// Set before every test so each schedule has a known, parseable date unless a test
		// overrides it.
		LocalNotificationBridge.SetFireDate("2030-05-06 07:08:09");
	}

	/** Schedules with the bridge's current settings and delivers the alarm's broadcast to the receiver. */
	private ScheduledAlarm scheduleAndDeliver() {
		LocalNotificationBridge.ScheduleNotification();
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		// The alarm is not waited for; its intent is delivered by hand to a fresh receiver using
		// the activity as context.
		new LocalNotification().onReceive(activity, broadcast);
		return alarm;
	}

	@Test
	public void scheduledNotificationPostsItsSettings() throws Exception {
		LocalNotificationBridge.SetTitle("Daily bonus");
		LocalNotificationBridge.SetMessage("Come back!");
		LocalNotificationBridge.SetId(7);
		LocalNotificationBridge.SetAutoCancel(true);
		ScheduledAlarm alarm = scheduleAndDeliver();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The expected time is parsed with the same pattern in the default time zone, so it equals
		// the epoch milliseconds the bridge should compute.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-05-06 07:08:09").getTime(), alarm.triggerAtTime);

		Notification posted = notifications.getNotification(7);
		assertEquals("Daily bonus", shadowOf(posted).getContentTitle());
		assertEquals("Come back!", shadowOf(posted).getContentText());
		assertEquals(Notification.FLAG_AUTO_CANCEL, posted.flags & Notification.FLAG_AUTO_CANCEL);
		// The small icon must resolve to a resource whose entry name is app_icon.
		assertEquals("app_icon", activity.getResources().getResourceEntryName(posted.getSmallIcon().getResId()));
		Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
		// Tapping the notification must open the host activity.
		assertEquals(GalnofenUnityPlayerProxyActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void unparsableDateSchedulesForNow() {
		long before = new Date().getTime();
		// This date cannot be parsed; the test expects the alarm at the current time, bounded by
		// clock readings taken before and after scheduling.
		LocalNotificationBridge.SetFireDate("tomorrow");
		long at = scheduleAndDeliver().triggerAtTime;
		assertTrue(before <= at && at <= new Date().getTime());
	}

	@Test
	public void cancelRemovesOneOrAll() {
		LocalNotificationBridge.SetId(1);
		scheduleAndDeliver();
		// The id changes between schedules, so two separate notifications are posted, 1 and 2.
		LocalNotificationBridge.SetId(2);
		scheduleAndDeliver();
		LocalNotificationBridge.CancelNotification(1);
		assertNull(notifications.getNotification(1));
		// Cancelling id 1 leaves only id 2.
		assertEquals(1, notifications.size());
		LocalNotificationBridge.CancelAllNotification();
		assertEquals(0, notifications.size());
	}

	@Test
	public void receiverIsDisabledAndEnabled() {
		// The receiver's component in this package, whose enabled state the bridge toggles through
		// the PackageManager.
		ComponentName receiver = new ComponentName(activity, LocalNotification.class);
		PackageManager pm = activity.getPackageManager();
		LocalNotificationBridge.EnableNotificationReceiver(false);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
		LocalNotificationBridge.EnableNotificationReceiver(true);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
	}
}
