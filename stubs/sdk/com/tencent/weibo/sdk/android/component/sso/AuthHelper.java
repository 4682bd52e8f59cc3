/* Stand-in for the Tencent Weibo SDK, which no registry here serves: it sends nothing anywhere. Single sign-on goes through the Weibo client; without it the listener hears so. It never makes up a token. */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.content.Intent;

public class AuthHelper {
	static final String WEIBO_PACKAGE = "com.tencent.WBlog";
	/** The listener of the last register(), which the client's answer reaches. */
	public static OnAuthListener listener;

	public static void register(Context context, long appid, String appSecret, OnAuthListener authListener) {
		listener = authListener;
	}

	public static boolean auth(Context context, String extra) {
		Intent client = context.getPackageManager().getLaunchIntentForPackage(WEIBO_PACKAGE);
		if (client == null) {
			listener.onWeiBoNotInstalled();
			return false;
		}
		context.startActivity(client);
		return true;
	}
}
