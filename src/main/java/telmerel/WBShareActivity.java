/*
 * Builds a Weibo message from the four share extras that get_ShareContent.toIntent writes, sends
 * it through the Weibo share API and then closes.
 */
package telmerel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboMessage;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 分享到新浪微博，分享完关闭
 */
public class WBShareActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(this, "YOUR_APP_KEY");
		// The app is registered with the SDK before the request is sent.
		api.registerApp();
		WeiboMessage message = new WeiboMessage();
		message.imageUrl = intent.getStringExtra("getImg_url");
		message.actionUrl = intent.getStringExtra("getWeb_url");
		message.title = intent.getStringExtra("getTitle");
		message.description = intent.getStringExtra("getContent");
		// A false result from sendRequest shows a toast asking the user to install the Weibo
		// client. The screen finishes whether or not the send worked.
		if (!api.sendRequest(message)) {
			Toast.makeText(this, "请先安装新浪微博客户端", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
