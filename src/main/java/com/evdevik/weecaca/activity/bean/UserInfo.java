package com.evdevik.weecaca.activity.bean;

/**
 * One site of a signed-in account.
 */
public class UserInfo {
	private String userid;
	private String siteid;

	public String getUserid() {
		return userid;
	}

	public String getSiteid() {
		return siteid;
	}
}
