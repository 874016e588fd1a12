/*
 * Writes boolean flags to one private preferences file named by PREFERENCES; the name and keys are
 * public, so readers such as the tests can look the flags up.
 */
package com.lannedor.hd.videodownloader.setting;

import android.content.Context;

/**
 * The app's settings, kept in its shared preferences.
 */
public class SettingManager {
	public static final String PREFERENCES = "setting_manager";
	public static final String KEY_FIRST_TIME = "first_time";
	public static final String KEY_ONLINE = "online";

	public static void setFirstTime(Context context, boolean firstTime) {
		putBoolean(context, KEY_FIRST_TIME, firstTime);
	}

	public static void setOnline(Context context, boolean online) {
		putBoolean(context, KEY_ONLINE, online);
	}

	private static void putBoolean(Context context, String key, boolean value) {
		// apply updates the in-memory copy at once and writes to disk in the background, so a read
		// made right after sees the new value.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putBoolean(key, value).apply();
	}
}
