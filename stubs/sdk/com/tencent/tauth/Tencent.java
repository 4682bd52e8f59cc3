/* Stand-in for the Tencent QQ SDK, which no registry here serves: it sends nothing anywhere. It answers from the device's package list and keeps the last shares it was asked for. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class Tencent {
	static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static Bundle lastQQShare;
	public static Bundle lastQzoneShare;
	private Context context;

	private Tencent(Context context) {
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	/** Opens a QQ chat with uin: -1 for a uin that is not a number; throws when QQ is not installed. */
	public static int startWPAConversation(Activity activity, String uin, String sigt) {
		if (!uin.matches("[0-9]+")) {
			return -1;
		}
		if (!installed(activity)) {
			throw new IllegalStateException("QQ is not installed");
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + uin)));
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastQQShare = params;
		answer(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		lastQzoneShare = params;
		answer(listener);
	}

	private void answer(IUiListener listener) {
		if (!installed(context)) {
			listener.onError(new UiError(-6, "QQ is not installed"));
		}
	}

	private static boolean installed(Context context) {
		try {
			context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
