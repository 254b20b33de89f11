// Stand-in for Google Play services' GooglePlusUtil: it checks that the Google+ app is installed.
package com.google.android.gms.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;

public class GooglePlusUtil {
	static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";

	public static int checkGooglePlusApp(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GOOGLE_PLUS_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	/**
	 * Ignores errorCode and requestCode, always building one fixed message; Play services' dialog
	 * depends on errorCode.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("The Google+ app is not installed.").create();
	}
}
