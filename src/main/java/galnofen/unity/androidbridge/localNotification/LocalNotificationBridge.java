/*
 * Static setters stage the fields of one notification, and ScheduleNotification then sets an
 * RTC_WAKEUP alarm that broadcasts them to the LocalNotification receiver at the fire date. The
 * setters have to run before ScheduleNotification, which reads whatever values are staged at that
 * moment. Staged values persist between schedules, so a field left unset reuses the previous
 * value. Other methods cancel posted notifications by id or all at once, and turn the receiver
 * component on or off. Every method that needs a context takes it from
 * UnityPlayer.currentActivity.
 */
package galnofen.unity.androidbridge.localNotification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LocalNotificationBridge {
	/**
	 * Must be set through SetFireDate before ScheduleNotification, which passes it to
	 * Calendar.setTime.
	 */
	private static Date fireDate;
	/**
	 * Sent as the notification id, so scheduling twice with the same id makes the later
	 * notification replace the earlier one.
	 */
	private static int id = 1;
	private static String title;
	private static String message;
	private static boolean isAutoCancel = true;
	
	public static void SetFireDate(String _fireDateStr)
	{
		Log.d("Superstarstory", "SetFireDate: " + _fireDateStr);
		// Parsed in the device's default time zone. A string that does not match keeps the new
		// Date() fallback, so the alarm is set for the current moment.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date _fireDate = new Date();
		try {
			  _fireDate = sdf.parse(_fireDateStr);
		} catch (Exception e) {
		  Log.d("Superstarstory", e.getMessage());
		}
		fireDate = _fireDate;
	}
	
	public static void SetId(int _id)
	{
		Log.d("Superstarstory", "SetId: " + _id);
		id = _id;
	}
	
	public static void SetTitle(String _title)
	{
		Log.d("Superstarstory", "SetTitle: " + _title);
		title = _title;
	}
	
	public static void SetMessage(String _message)
	{
		Log.d("Superstarstory", "SetMessage: " +_message);
		message = _message;
	}
	
	public static void SetAutoCancel(boolean autocancel)
	{
		Log.d("Superstarstory", "SetAutoCancel: " + autocancel);
		isAutoCancel = autocancel;
	}
	
	/**
	 * Removes only notifications already posted; alarms still pending will post later.
	 */
	public static void CancelAllNotification()
	{
		Log.d("Superstarstory", "CancelAllNotification");
		NotificationManager nm = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
	
	/**
	 * Removes the posted notification with this id, leaving any pending alarm for that id in
	 * place.
	 */
	public static void CancelNotification(int _id)
	{
		Log.d("Superstarstory", "CancelNotification: " + _id);
		NotificationManager nm = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(_id);
	}
	
	public static void EnableNotificationReceiver(boolean enabled) {
		ComponentName receiver = new ComponentName(UnityPlayer.currentActivity, LocalNotification.class);
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();

		if (receiver != null && pm != null) {
			if (enabled) {
				// DONT_KILL_APP keeps the app running while the state changes; a disabled receiver
				// gets no alarm broadcasts.
				pm.setComponentEnabledSetting(receiver,
					        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					        PackageManager.DONT_KILL_APP);
			} else {
				pm.setComponentEnabledSetting(receiver,
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
			}
		}
	}
	
	public static void ScheduleNotification() {
		// schedule notification
		Log.d("Superstarstory", "ScheduleNotification");
		
		Intent intent = new Intent(UnityPlayer.currentActivity, LocalNotification.class);
		
		intent.putExtra("title", title);
		intent.putExtra("msg", message);
		intent.putExtra("id", id);
		intent.putExtra("isAutoCancel", isAutoCancel);
		
		// The request code is the current time cast to int, so each call makes a distinct
		// PendingIntent and earlier alarms stay scheduled. For that reason, am.cancel(pi) below
		// matches only this new intent.
		PendingIntent pi = PendingIntent.getBroadcast(UnityPlayer.currentActivity.getApplicationContext(), (int)System.currentTimeMillis(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar cal = Calendar.getInstance();
		cal.setTime(fireDate);
		Log.d("Superstarstory", "ScheduleNotification at: " + cal.getTime().toString());
		
		AlarmManager am = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
		// RTC_WAKEUP uses wall-clock time and wakes the device; a time already in the past fires
		// right away.
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
	}
}
