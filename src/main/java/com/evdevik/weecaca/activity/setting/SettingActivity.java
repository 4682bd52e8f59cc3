/*
 * Lists every site of the signed-in account and makes the tapped site current. The rows are built
 * from Constance.userInfo in order, so a row position indexes that list directly. The choice is
 * written to Constance.userInfo_my before result 8989 is returned, so the caller can read the new
 * site as soon as the result arrives.
 */
package com.evdevik.weecaca.activity.setting;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevik.weecaca.activity.bean.UserInfo;
import com.evdevik.zhiguanjia.R;

import java.util.ArrayList;
import java.util.List;

import weikaka_static.Constance;

/**
 * 设置：列出账号的站点，选中的站点成为当前站点（结果码 8989）
 */
public class SettingActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_setting);
		// Without a signed-in account the screen closes before it reads userInfo_my or builds the
		// list.
		if (Constance.userInfo == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.site_tv)).setText("当前站点：" + Constance.userInfo_my.getSiteid());
		List<String> sites = new ArrayList<String>();
		for (UserInfo info : Constance.userInfo) {
			sites.add("站点 " + info.getSiteid());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sites));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Constance.userInfo_my = Constance.userInfo.get(position);
		setResult(8989);
		finish();
	}
}
