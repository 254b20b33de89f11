/*
 * Keeps one lazily built PlusClient for the current Unity activity and reports outcomes to Unity
 * by sending messages to its GooglePlusManager object. signIn builds the client and connects it.
 * The client then calls onConnected, which sends the user id, or onConnectionFailed, which starts
 * a resolution activity whose result, passed into onActivityResult, either reconnects or drops the
 * client. getProfile and getFriends act only once a client exists, and their results arrive as
 * JSON in onPersonLoaded and onPeopleLoaded. Photo sharing launches a share activity whose result
 * also returns through onActivityResult, so the host activity has to pass its activity results
 * here.
 */
package galnofen.unity.androidbridge.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.GooglePlusUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlusManager implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, PlusClient.OnPeopleLoadedListener, PlusClient.OnPersonLoadedListener, PlusClient.OnAccessRevokedListener
{
	/**
	 * Created on the first sharedManager call and kept for the life of the process.
	 */
	private static GooglePlusManager instance = null;
	
	/**
	 * onActivityResult uses this code to tell a connection-resolution result from a share result.
	 */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	/**
	 * The share activity is started with this code, so finishActivity(0) in onActivityResult
	 * targets it.
	 */
	private static final int REQUEST_CODE_POST_OK = 0;
	
	/**
	 * Null until signIn. It goes back to null on a cancelled resolution, a successful revoke or a
	 * disconnect, so the next signIn builds a fresh client.
	 */
	private PlusClient mPlusClient = null;
	
	private GooglePlusManager(){
	}
	
	/**
	 * Synchronized so that two threads making the first call still end up with a single instance.
	 */
	synchronized public static GooglePlusManager sharedManager(){
		if(instance == null){
			instance = new GooglePlusManager();
		}
		return instance;
	}
	
	public void onDestroy(Activity act){
		if(mPlusClient != null && mPlusClient.isConnected())
			mPlusClient.disconnect();
	}
	
	public void onActivityResult(Activity act, int requestCode, int responseCode, Intent intent){
		// On RESULT_OK the same client reconnects. On RESULT_CANCELED it is dropped, so isSignedIn
		// turns false. Any other response code does nothing.
		if (requestCode == REQUEST_CODE_RESOLVE_ERR) {           
		    if(responseCode == Activity.RESULT_OK)
			{
	        	Log.v("SuperstarStory", "activityResult and reconnect");
	        	mPlusClient.connect();
			}
	        else if(responseCode == Activity.RESULT_CANCELED){
	        	mPlusClient = null;
	        	Log.v("SuperstarStory", "activityResult cancelled");
	        	UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusSignInCancelled", "");
	        }
		}else if (requestCode == REQUEST_CODE_POST_OK) {
            UnityPlayer.currentActivity.finishActivity(requestCode);
            if(responseCode == Activity.RESULT_OK)
                UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusSharePhoto", "");
            else
            	UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusSharePhotoFailed", "");
        }
	}
	
	public boolean isSignedIn(){
		Log.v("GooglePlusManager", "isSignedIn");
		return (mPlusClient != null && mPlusClient.isConnected());
	}
	
	public void signIn(){
		// An existing client is reused; setVisibleActivities lists the app activity types this
		// client may write.
		if(mPlusClient == null && UnityPlayer.currentActivity != null)
			mPlusClient = new PlusClient.Builder(UnityPlayer.currentActivity, this, this)
			.setVisibleActivities("http://schemas.google.com/AddActivity", "http://schemas.google.com/BuyActivity")
			.build();
		mPlusClient.connect();
	}
	
	public void signOut(){
		if (mPlusClient != null) 
		{
			Log.d("GooglePlusManager", "SignOutCheck isConnected");
			// If the client is not connected, nothing happens and Unity gets no sign-out message.
			if (mPlusClient.isConnected()) 
			{
				Log.d("GooglePlusManager", "SignOutCheck connected");
				mPlusClient.clearDefaultAccount();
				// The outcome arrives in onAccessRevoked, which clears the client and tells Unity.
				mPlusClient.revokeAccessAndDisconnect(this);
				Log.d("GooglePlusManager", "Revoke access token");
			}
		}
	}
	
	public void getProfile(){
		Log.v("SuperstarStory", "getProfile");
		// The check only guards against a client that was never built; the result arrives in
		// onPersonLoaded.
		if(mPlusClient != null)
			mPlusClient.loadPerson(this, "me");
	}

	public void getFriends(){
		Log.v("SuperstarStory", "getFriends");
		// The result arrives in onPeopleLoaded.
		if(mPlusClient != null)
			mPlusClient.loadPeople(this, 0);
	}
	
	public void sharePhotos(String fileURL) {
        // Sharing goes ahead only when the Google+ app check returns SUCCESS; any other status
        // shows that status's error dialog instead.
        int available = GooglePlusUtil.checkGooglePlusApp(UnityPlayer.currentActivity);

        if (available == ConnectionResult.SUCCESS) {
            File imageFile = new File(fileURL); 
            // A missing file shows a toast, and no message is sent to Unity.
            if (imageFile.exists()) {
                Uri fileURI = Uri.fromFile(imageFile);
                // The stream is marked image/png whatever the file's extension is.
                Intent shareIntent = new PlusShare.Builder(UnityPlayer.currentActivity)
                .setType("image/png")
                .setStream(fileURI)
                .getIntent();
                
                if (UnityPlayer.currentActivity != null)
                	UnityPlayer.currentActivity.startActivityForResult(shareIntent, REQUEST_CODE_POST_OK);
            } else {
            	Toast.makeText(UnityPlayer.currentActivity, "Internal Error..", Toast.LENGTH_LONG).show();
            }
        } else {
            GooglePlusUtil.getErrorDialog(available, UnityPlayer.currentActivity, 0).show();
        }
    }
	
	@Override
	public void onAccessRevoked(ConnectionResult status) {
		// A failed revoke leaves the client in place and sends nothing to Unity.
		if(status.getErrorCode() == ConnectionResult.SUCCESS) {//0 means success
			Log.d("GooglePlusManager", "Access token revoked!");
			mPlusClient = null;
			UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusSignOut", "");
		}
	}

	/* Call back from loadPerson */
	@Override
	public void onPersonLoaded(ConnectionResult status, Person person) {
		if(status.getErrorCode() == ConnectionResult.SUCCESS){//0 means success
			try{
				Log.v("SuperstarStory", "profile retrieved");
				// Unity receives {"id":...,"displayName":...,"profilePicURL":...}.
				JSONObject myInfo = new JSONObject();
				myInfo.put("id", person.getId());
				myInfo.put("displayName",  person.getDisplayName());
				myInfo.put("profilePicURL",  person.getImage().getUrl());
				
				Log.v("SuperstarStory", "JSON Sent " + myInfo.toString());
				UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusGetProfile", myInfo.toString());
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}

	/* Call back from loadPeople */
	@Override
	public void onPeopleLoaded(ConnectionResult status, PersonBuffer personBuffer, String nextPageToken) {
		if(status.getErrorCode() == ConnectionResult.SUCCESS) {//0 means success
			Log.v("SuperstarStory", "listing friends");
			try{
				JSONArray friendListJsonArr = new JSONArray();
				// Only the ids in this buffer are sent, for example {"friendList":["a","b"]} for
				// two people.
				for(int i=0;i<personBuffer.getCount();i++){
					friendListJsonArr.put(i, personBuffer.get(i).getId());
				}
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("friendList", friendListJsonArr);
				UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusGetFriends", jsonObj.toString());
			}catch(JSONException e){
				e.printStackTrace();
			}finally{
				personBuffer.close();
			}
		}
		else{
			Log.e("SuperstarStory", "Error Listing people: " + status.getErrorCode());
		}
    }
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// With no current activity, a failure is neither resolved nor reported.
		if (UnityPlayer.currentActivity != null) {
			if (result.hasResolution()) {
				try {
					// The resolution activity's result comes back through onActivityResult with
					// REQUEST_CODE_RESOLVE_ERR.
					result.startResolutionForResult(UnityPlayer.currentActivity, REQUEST_CODE_RESOLVE_ERR);
				} catch (IntentSender.SendIntentException e) {
					// If the resolution intent cannot be sent, it falls back to trying the
					// connection again directly.
					mPlusClient.connect();
				}
			} else {
				// A failure without a resolution is reported to Unity at once.
				UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusSignInFailed", "");
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mPlusClient.getAccountName();
		// Unity receives {"userId":"..."} as the sign-in payload; the id is empty when the profile
		// is not available.
		Person person = mPlusClient.getCurrentPerson();
		String userId = person != null ? person.getId() : "";

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("userId", userId);
			UnityPlayer.UnitySendMessage("GooglePlusManager", "onGooglePlusSignIn", jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDisconnected() {
		Log.v("SuperstarStory", "disconnected");
		// Clearing the client makes isSignedIn false and makes the next signIn build a new one.
		mPlusClient = null;
	}

}
