/*
 * Drives Weibo sharing from one object. The constructor loads a stored OAuth token: if it is still
 * valid, it sets up the share API at once; if not, it starts authorization. The inner listener
 * saves a valid returned token and then runs the same setup. Setup registers the app with an
 * installed Weibo client and opens the share screen, or, with no client installed, only registers
 * a download callback. The share API field stays null until setup has run.
 */
package telmerel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class share_xinglan_WB  {
	private Context content;
	private Bundle savedInstanceState;
	private Activity activity;
	private Bitmap bitmap;

	/** 授权认证所需要的信息 */
	private WeiboAuth mWeiboAuth;
	/**
	 * Holds either the stored token or the one parsed from a finished authorization, and setup
	 * runs only when it is session-valid.
	 */
	private Oauth2AccessToken mAccessToken;

	/** 微博微博分享接口实例 */
	private IWeiboShareAPI  mWeiboShareAPI ;

	public share_xinglan_WB(Context context,Activity activity, Bundle savedInstanceState) {
		content = context;
		this.savedInstanceState = savedInstanceState;
		this.activity = activity;
		// 创建微博实例
		mWeiboAuth = new WeiboAuth(content, "YOUR_APP_KEY", "http://www.sina.com",
				"follow_app_official_microblog,invitation_write");

		// 读取已保存的 Token，有效则直接初始化，否则进行授权
	     mAccessToken = AccessTokenKeeper.readAccessToken(content);
	      if (mAccessToken.isSessionValid()) {
	    	  initialize();
		    } else {
		      to_token();
		    }
	}

	/**
	 * Public so callers can start authorization again; the result arrives in AuthListener.
	 */
	public void to_token(){
		mWeiboAuth.anthorize(new AuthListener());
	}
	private void initialize(){
		// 创建微博API接口类对象
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(content, "YOUR_APP_KEY");
		
		// The installed check decides the branch below: with no client, only the download callback
		// is set and no share screen opens.
		boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
		mWeiboShareAPI.getWeiboAppSupportAPI();
		if (!isInstalledWeibo) {
			// 如果未安装微博客户端，设置下载微博对应的回调
			mWeiboShareAPI
					.registerWeiboDownloadListener(new IWeiboDownloadListener() {
						@Override
						public void onCancel() {
						}
					});
		} else {
			// 注册第三方应用到微博客户端中
			mWeiboShareAPI.registerApp();

			// Opens WBShareActivity with the Context passed to the constructor, not the Activity.
			content.startActivity(new Intent(content,WBShareActivity.class));
		}
	}
    /**
     * An inner class, so its callbacks can write mAccessToken and call initialize on the enclosing
     * instance.
     */
    class    AuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a session-valid token is saved and leads on to setup; an invalid one is neither
            // stored nor used further.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(content, mAccessToken);
                Toast.makeText(content, "授权成功", Toast.LENGTH_SHORT).show();
            	initialize();
            } else {
                // An invalid token may still come with a code in the bundle, which is added to the
                // failure message; a null or empty code leaves just the plain text.
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(content, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(content, 
                    "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(content, 
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
