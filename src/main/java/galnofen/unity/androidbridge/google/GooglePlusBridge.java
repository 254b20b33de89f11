/*
 * Static entry points that forward each call to the one shared GooglePlusManager, so callers need
 * no instance; except for isSignedIn, results come back later through the manager's messages to
 * Unity, not as return values.
 */
package galnofen.unity.androidbridge.google;

public class GooglePlusBridge {
	
	public static boolean isSignedIn()
	{
		return GooglePlusManager.sharedManager().isSignedIn();
	}
	
	public static void signIn(){
		GooglePlusManager.sharedManager().signIn();
	}
	
	public static void signOut(){
		GooglePlusManager.sharedManager().signOut();
	}
	
	public static void getProfile(){
		GooglePlusManager.sharedManager().getProfile();
	}
	
	public static void getFriends(){
		GooglePlusManager.sharedManager().getFriends();
	}

	public static void sharePhotos(String fileURL){
		GooglePlusManager.sharedManager().sharePhotos(fileURL);
	}
}
