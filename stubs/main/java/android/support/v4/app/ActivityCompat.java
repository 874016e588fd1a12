// Stand-in for the newer support library's ActivityCompat permission calls, which support-v4 r7
// lacks; it replaces r7's own ActivityCompat, whose two methods nothing here uses.
package android.support.v4.app;

import android.app.Activity;

/**
 * Extends the platform dialog, unlike appcompat's AlertDialog.
 */
public class ActivityCompat {

	/**
	 * Skips the support library's API-level check; needs API 23.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}
}
