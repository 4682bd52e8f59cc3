/*
 * Passes the image, link, title and description extras of its starting intent to a new share_qqwb,
 * then finishes without setting any layout.
 */
package beldenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 授权后转播分享内容到腾讯微博，然后关闭
 */
public class ReAddActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent g = getIntent();
		new share_qqwb(this, g.getStringExtra("getImg_url"), g.getStringExtra("getWeb_url"),
				g.getStringExtra("getTitle"), g.getStringExtra("getContent"));
		finish();
	}
}
