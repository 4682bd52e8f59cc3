/*
 * Shows the user and site numbers of the current site, taken from Constance.userInfo_my.
 */
package com.evdevik.weecaca.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evdevik.zhiguanjia.R;

import weikaka_static.Constance;

/**
 * 我的名片：当前用户的用户号和站点号
 */
public class Oneself_Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oneself_activity);
		TextView uid = (TextView) findViewById(R.id.uid_text);
		TextView site = (TextView) findViewById(R.id.site_tv);
		// With nobody signed in, only the user field changes; the site field keeps the text from
		// its layout.
		if (Constance.userInfo_my == null) {
			uid.setText("未登录");
		} else {
			uid.setText("用户号：" + Constance.userInfo_my.getUserid());
			site.setText("站点号：" + Constance.userInfo_my.getSiteid());
		}
	}
}
