/* Stand-in for the Tencent Weibo SDK, which no registry here serves: it sends nothing anywhere. */
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	void onResult(Object object);
}
