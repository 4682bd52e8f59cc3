/* Stand-in for the Sina Weibo SDK, which no registry here serves: it sends nothing anywhere. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
