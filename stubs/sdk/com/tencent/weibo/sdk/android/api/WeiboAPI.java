/* Stand-in for the Tencent Weibo SDK, which no registry here serves: it sends nothing anywhere. It keeps the last post it was given and answers that nothing was sent. */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
	public static String lastContent;
	public static String lastPicUrl;
	private AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	public void reAddWeibo(Context context, String content, String picUrl, String videoUrl, String musicUrl,
			String musicTitle, String musicAuthor, HttpCallback callback, Class<?> cls, int requestFormat) {
		lastContent = content;
		lastPicUrl = picUrl;
		callback.onResult(new ModelResult(false, false, "腾讯微博服务不可用，未发送"));
	}
}
