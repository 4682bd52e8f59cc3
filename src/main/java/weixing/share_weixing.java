/*
 * Sends a web page link with title and description to WeChat, either to a chat or to Moments. The
 * app is registered once in the constructor, so one instance can send any number of requests.
 */
package weixing;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 分享网页到微信好友或朋友圈
 */
public class share_weixing {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;

	public share_weixing(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
	}

	public void to_weixing_Share(boolean timeline, String img, String url, String title, String content) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id includes the current time in milliseconds, which keeps ids from
		// separate sends apart.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// true sends to Moments and false sends to a single chat.
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
