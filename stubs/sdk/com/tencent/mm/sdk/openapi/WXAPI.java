/* Stand-in for the WeChat SDK, which no registry here serves: it sends nothing anywhere. It answers from the device's package list and keeps the app it registered and the last request. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public class WXAPI implements IWXAPI {
	static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static String registeredAppId;
	public static SendMessageToWX.Req lastReq;
	private Context context;

	WXAPI(Context context, String appId) {
		this.context = context;
	}

	public boolean registerApp(String appId) {
		registeredAppId = appId;
		return installed();
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		lastReq = req;
		return installed();
	}

	private boolean installed() {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
