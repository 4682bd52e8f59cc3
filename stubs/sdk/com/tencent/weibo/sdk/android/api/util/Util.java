/* Stand-in for the Tencent Weibo SDK, which no registry here serves: it sends nothing anywhere. */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Properties;

public class Util {
	private static final String PREFERENCES = "ANDROID_SDK";

	/** The app's key and secret, as the SDK's config file would hold them. */
	public static Properties getConfig() {
		Properties config = new Properties();
		config.setProperty("APP_KEY", "YOUR_TXWB_APP_KEY");
		config.setProperty("APP_SECRET", "YOUR_TXWB_APP_SECRET");
		return config;
	}

	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
}
