/* Stand-in for the Tencent Weibo SDK, which no registry here serves: it sends nothing anywhere. The SDK's own sign-in page: the sign-in service can't be reached here, so it only says so and gives no token. */
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Authorize extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("腾讯微博登录服务不可用");
		setContentView(text);
	}
}
