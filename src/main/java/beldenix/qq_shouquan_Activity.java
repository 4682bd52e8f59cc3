/*
 * Runs the authorization step before a repost, on an otherwise empty screen. onCreate reads the
 * app id from Constance and the secret from the SDK config, notes any saved ACCESS_TOKEN, and then
 * calls auth. auth registers a listener with AuthHelper and starts authorization. On success the
 * token fields are written to shared persistence, and the extras of the intent that launched this
 * activity are passed on to ReAddActivity. Other outcomes either open the SDK's Authorize page or
 * just close this activity.
 */
package beldenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.evdevik.zhiguanjia.R;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

import weikaka_share_class.to_Share;

import weikaka_static.Constance;

public class qq_shouquan_Activity extends Activity {
	private Intent g ;//传值套壳
	private Button authorize = null;// 授权按钮
	private Button add = null;// 发送微博按钮
	private Button readd = null;// 转播按钮
	private to_Share share;//转播类
	private String accessToken; //accesstoken
	private String accessTokenfirst; //accesstoken
	private Context context = null;
	private qq_shouquan_Activity mycontent;//自身
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);// 准备一个空布局
		mycontent = this;//套壳自身
        //取分享内容。
    	g=super.getIntent();
		share = new to_Share(this, this);//初始化分享类
		///////////////认证部分开始////////////////////////		
		// 应用启动，注册授权，一个参数是应用的上下文，其他两个参数是应用的APP_KEY和APP_SECRET
		long appid = Long.valueOf(Constance.txwb_Appid);
		// Constance.app_secket is used as a lookup key into the SDK config, not as the secret
		// itself.
		String app_secket = Util.getConfig().getProperty(
				Constance.app_secket);
		accessToken = Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");// 先保存一个源token
		accessTokenfirst=accessToken;
		auth(appid, app_secket);//传两个参数：id，密钥
		///////////////认证部分结束////////////////////////
	}
	private void auth(long appid, String app_secket) { //做授权认证用
        //注册微博
		AuthHelper.register(this, appid, app_secket, new OnAuthListener() {			
			public void onWeiBoNotInstalled() {//没安装微博客户端
				Intent i = new Intent(mycontent, Authorize.class);
				// finish removes this blank-layout activity, so pressing back from the login page
				// does not land on an empty screen.
				mycontent.startActivity(i);// 打开一个登录授权页面
				finish();
			}
			
			public void onWeiboVersionMisMatch() {//微博与SDK版本不匹配
				 // This is handled the same way as a missing client: the Authorize page opens and
				 // this activity closes.
				 Intent i = new Intent(mycontent, Authorize.class);
                 mycontent.startActivity(i);
                 finish();
			}
			
			public void onAuthFail(int result, String err) {//授权失败
				// Closes silently; the result code and error text are not shown or stored.
				finish();
			}
						
			public void onAuthPassed(String name, WeiboToken token) {//授权成功
				Util.saveSharePersistent(mycontent, "ACCESS_TOKEN",token.accessToken);
				Util.saveSharePersistent(mycontent, "EXPIRES_IN", String.valueOf(token.expiresIn));
				Util.saveSharePersistent(mycontent, "OPEN_ID", token.openID);
				// An empty string is written here, which overwrites any refresh token kept from an
				// earlier login.
				Util.saveSharePersistent(mycontent, "REFRESH_TOKEN", "");
				Util.saveSharePersistent(mycontent, "NAME", name);
				Util.saveSharePersistent(mycontent, "CLIENT_ID",
						Util.getConfig().getProperty("APP_KEY"));
				// Stored in whole seconds, for example 12345678 ms gives "12345".
				Util.saveSharePersistent(mycontent, "AUTHORIZETIME",
						String.valueOf(System.currentTimeMillis() / 1000l));
				//认证完毕开始分享
				Intent to_qqwb = new Intent( mycontent, ReAddActivity.class);
				to_qqwb.putExtras(g);
				// This activity is not finished here, so it stays on the back stack behind
				// ReAddActivity.
				startActivity(to_qqwb);
			}
		});
		// Runs after register, so the listener set up there is in place when the outcome arrives.
		AuthHelper.auth(mycontent,"");
	}
		
}
