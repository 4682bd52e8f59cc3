/* Stand-in for the Sina Weibo SDK, which no registry here serves: it sends nothing anywhere. It answers from the device's package list and keeps the last message it was asked to send. */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class WeiboShareAPI implements IWeiboShareAPI {
	static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static WeiboMessage lastMessage;
	private Context context;

	WeiboShareAPI(Context context, String appKey) {
		this.context = context;
	}

	private PackageInfo client() {
		try {
			return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public boolean isWeiboAppInstalled() {
		return client() != null;
	}

	public int getWeiboAppSupportAPI() {
		PackageInfo info = client();
		return info == null ? -1 : info.versionCode;
	}

	public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
	}

	public boolean registerApp() {
		return isWeiboAppInstalled();
	}

	public boolean sendRequest(WeiboMessage message) {
		lastMessage = message;
		return isWeiboAppInstalled();
	}
}
