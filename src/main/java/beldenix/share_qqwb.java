/*
 * Reposts shared content using the token saved by the authorization activity. All the work happens
 * in the constructor. It reads ACCESS_TOKEN, then either shows a toast asking the user to
 * authorize first, or wraps the token in a WeiboAPI and calls reAddWeibo at once. The outcome
 * arrives in mCallBack, which shows a single toast for each response.
 */
package beldenix;

import android.content.Context;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ImageInfo;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.ArrayList;

public class share_qqwb {
	private WeiboAPI api;
	private ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
	private String accessToken; // accesstoken
	private Context c;
	private PopupWindow loadingWindow = null;
	private ProgressBar progressBar = null;
	private RelativeLayout galleryLayout = null;

	public share_qqwb(Context c, String getImg_url, String getWeb_url,
			String getTitle, String getContent) {
		this.c = c;
		accessToken = Util.getSharePersistent(c, "ACCESS_TOKEN");//读取已保存的授权token
		// Null and empty both count as no token. In that branch api stays null, so reAddWeibo must
		// only run after the else branch has set it.
		if (accessToken == null || "".equals(accessToken)) {
			Toast.makeText(c, "请先授权", Toast.LENGTH_SHORT).show();
		} else {
			final AccountModel account = new AccountModel(accessToken);
			api = new WeiboAPI(account);
			reAddWeibo(c, getImg_url, getWeb_url, getTitle, getContent);
		}
	}

	/**
	 * 转播
	 * @param c  activity
	 * @param getImg_url 分享的图片路径
	 * @param getWeb_url 分享的URL
	 * @param getTitle 分享的标题
	 * @param getContent 分享的内容
	 */
	@SuppressWarnings("deprecation")
	protected void reAddWeibo(Context c, String getImg_url,String getWeb_url,
			String getTitle, String getContent) {
		// The text is the title in 【】, then the content, then the URL, with no separators. For
		// example, title "A", content "b" and URL "u" give "【A】bu". A null piece becomes "null"
		// through string concatenation.
		api.reAddWeibo(
				c,// context
				"【"+getTitle+"】" + getContent +getWeb_url, // 微博内容
				getImg_url, // (可选）可选参数，转播的时候附加的图片地址，没有可以填null
				null,
				null,
			   null,
			 null ,
				mCallBack, // 网络请求返回的回调
				null,
				4);
	}

	/**
	 * Field initializers run before the constructor body, so mCallBack is already set when the
	 * constructor calls reAddWeibo.
	 */
	private HttpCallback mCallBack = new HttpCallback() {// 转播结果回调
		public void onResult(Object object) {
			ModelResult result = (ModelResult) object;
			// Expiry is checked before success. An expired token and any other failure both show
			// the server's error message.
			if (result.isExpires()) {
				// 判断accessToken是否过期
				Toast.makeText(c, result.getError_message(), Toast.LENGTH_SHORT)
						.show();
			} else if (result.isSuccess()) {
				Toast.makeText(c, "转播成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(c, result.getError_message(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

}
