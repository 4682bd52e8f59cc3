/* Stand-in for the Sina Weibo SDK, which no registry here serves: it sends nothing anywhere. Sign-in runs on Sina's web page, which can't be reached here: it keeps the listener, which the page's answer would reach, and never makes up a token. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public static WeiboAuthListener lastListener;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void anthorize(WeiboAuthListener listener) {
		lastListener = listener;
	}
}
