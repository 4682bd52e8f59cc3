/*
 * Shares one item to QQ and then to Qzone through the Tencent SDK, with one listener for both that
 * shows the outcome as a toast. The Qzone bundle is copied from the QQ bundle, so title, summary
 * and target link match. Its imageUrl is swapped from a single string to a one-element string
 * list.
 */
package weikaka_share_class;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享到 QQ 和 QQ 空间
 */
public class to_Share {
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private Context context;
	private Activity activity;
	private Tencent tencent;

	public to_Share(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		tencent = Tencent.createInstance(QQ_APP_ID, context);
	}

	public void to_qqandqqhome_Share(String img, String url, String title, String content) {
		Bundle qq = new Bundle();
		qq.putString("title", title);
		qq.putString("summary", content);
		qq.putString("targetUrl", url);
		qq.putString("imageUrl", img);
		tencent.shareToQQ(activity, qq, listener);

		ArrayList<String> images = new ArrayList<String>();
		images.add(img);
		// Copying leaves the bundle already handed to shareToQQ unchanged when imageUrl is
		// replaced.
		Bundle qzone = new Bundle(qq);
		qzone.remove("imageUrl");
		qzone.putStringArrayList("imageUrl", images);
		tencent.shareToQzone(activity, qzone, listener);
	}

	/**
	 * Field initializers run before the constructor body, so listener is set before any share
	 * call. It reads context only inside its callbacks, after the constructor has assigned it.
	 */
	private IUiListener listener = new IUiListener() {
		public void onComplete(Object response) {
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		}

		public void onError(UiError error) {
			Toast.makeText(context, "分享失败：" + error.errorMessage, Toast.LENGTH_SHORT).show();
		}

		public void onCancel() {
			Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
		}
	};
}
