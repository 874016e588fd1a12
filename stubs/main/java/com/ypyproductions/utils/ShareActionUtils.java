// Stand-in for the ypyproductions library's share helpers (not served by any registry here).
package com.ypyproductions.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ShareActionUtils {

	public static void goToUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
