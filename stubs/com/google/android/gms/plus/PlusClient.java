// Stand-in for Google Play services' PlusClient: the sign-in service is not rebuilt here. It
// connects with the device's signed-in Google account, which is none until a caller puts one there.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.Arrays;
import java.util.List;

public class PlusClient {
	public interface OnAccessRevokedListener {
		void onAccessRevoked(ConnectionResult status);
	}

	public interface OnPersonLoadedListener {
		void onPersonLoaded(ConnectionResult status, Person person);
	}

	public interface OnPeopleLoadedListener {
		void onPeopleLoaded(ConnectionResult status, PersonBuffer personBuffer, String nextPageToken);
	}

	private static String deviceAccount;
	private static Person devicePerson;
	private static List<Person> deviceCircle;

	/** Puts the device's signed-in account: its name, the person it is and the people in its circles. */
	public static void setDeviceAccount(String accountName, Person person, Person... circle) {
		deviceAccount = accountName;
		devicePerson = person;
		deviceCircle = Arrays.asList(circle);
	}

	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
	private String accountName;

	private PlusClient(GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	/**
	 * Reports synchronously, before connect returns; Play services connects asynchronously and
	 * calls back later.
	 */
	public void connect() {
		accountName = deviceAccount;
		if (accountName != null)
			callbacks.onConnected(new Bundle());
		else
			failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
	}

	public boolean isConnected() {
		return accountName != null;
	}

	public void disconnect() {
		accountName = null;
	}

	public void clearDefaultAccount() {
		accountName = null;
	}

	public String getAccountName() {
		return accountName;
	}

	public Person getCurrentPerson() {
		return isConnected() ? devicePerson : null;
	}

	public void revokeAccessAndDisconnect(OnAccessRevokedListener listener) {
		disconnect();
		listener.onAccessRevoked(new ConnectionResult(ConnectionResult.SUCCESS, null));
	}

	public void loadPerson(OnPersonLoadedListener listener, String userId) {
		if (isConnected() && "me".equals(userId))
			listener.onPersonLoaded(new ConnectionResult(ConnectionResult.SUCCESS, null), devicePerson);
		else
			listener.onPersonLoaded(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null), null);
	}

	/**
	 * Ignores collection and returns the whole circle as one page with a null next-page token.
	 */
	public void loadPeople(OnPeopleLoadedListener listener, int collection) {
		if (isConnected())
			listener.onPeopleLoaded(new ConnectionResult(ConnectionResult.SUCCESS, null), new PersonBuffer(deviceCircle), null);
		else
			listener.onPeopleLoaded(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null), null, null);
	}

	public static class Builder {
		private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
		private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		/**
		 * Ignores the given activity types; nothing is stored.
		 */
		public Builder setVisibleActivities(String... activityTypes) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(callbacks, failedListener);
		}
	}
}
