/*
 * Holds the four parts of one shared item and turns them into an intent for a chosen screen. The
 * extra keys are the getter names, which ReAddActivity also reads back.
 */
package weikaka_static;

import android.content.Context;
import android.content.Intent;

/**
 * 分享内容：图片、链接、标题、描述
 */
public class get_ShareContent {
	private String Img_url;
	private String Web_url;
	private String Title;
	private String Content;

	public String getImg_url() {
		return Img_url;
	}

	public void setImg_url(String img_url) {
		Img_url = img_url;
	}

	public String getWeb_url() {
		return Web_url;
	}

	public void setWeb_url(String web_url) {
		Web_url = web_url;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	/** An intent for cls that carries the content under the extra names that WBShareActivity reads. */
	public Intent toIntent(Context context, Class<?> cls) {
		// Fields that were never set are put as null extras and read back as null.
		Intent intent = new Intent(context, cls);
		intent.putExtra("getImg_url", Img_url);
		intent.putExtra("getWeb_url", Web_url);
		intent.putExtra("getTitle", Title);
		intent.putExtra("getContent", Content);
		return intent;
	}
}
