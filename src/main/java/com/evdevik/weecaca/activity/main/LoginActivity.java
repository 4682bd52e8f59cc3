/*
 * Signs the user in. The button checks that both fields are filled, then posts them as "user" and
 * "pw" to the backend's login path. On success the response is parsed into the account's sites.
 * The list and its first entry are stored in the static Constance fields that the settings and
 * card screens read. The "i" extra the caller passed in is returned unchanged with RESULT_OK.
 */
package com.evdevik.weecaca.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.evdevik.weecaca.activity.bean.UserInfo;
import com.evdevik.weecaca.activity.tool.GsonHelper;
import com.evdevik.zhiguanjia.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

import weikaka_static.Constance;

/**
 * 登录：后台返回账号的站点列表，第一个站点成为当前站点，带着启动时的 "i" 返回
 */
public class LoginActivity extends Activity {
	private EditText etUser;
	private EditText etUserPW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		etUser = (EditText) findViewById(R.id.etUser);
		etUserPW = (EditText) findViewById(R.id.etUserPW);
		findViewById(R.id.btnLogin).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		String user = etUser.getText().toString().trim();
		// Only the account name is trimmed; spaces in the password are sent as typed.
		String pw = etUserPW.getText().toString();
		if (user.length() == 0 || pw.length() == 0) {
			Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("user", user);
		params.put("pw", pw);
		new AsyncHttpClient().post(Constance.server_url + "login", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				List<UserInfo> sites = new GsonHelper().parseStrToUserInfo(new String(responseBody));
				Constance.userInfo = sites;
				Constance.userInfo_my = sites.get(0);
				Intent data = new Intent();
				data.putExtra("i", getIntent().getStringExtra("i"));
				setResult(RESULT_OK, data);
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Status 401 is shown as a wrong account or password; every other failure,
				// including no response at all, is shown as a network error.
				Toast.makeText(LoginActivity.this, statusCode == 401 ? "账号或密码错误" : "网络连接有误",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
