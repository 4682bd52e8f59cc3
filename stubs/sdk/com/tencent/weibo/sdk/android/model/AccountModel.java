/* Stand-in for the Tencent Weibo SDK, which no registry here serves: it sends nothing anywhere. */
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
	private String accessToken;

	public AccountModel(String accessToken) {
		this.accessToken = accessToken;
	}
}
