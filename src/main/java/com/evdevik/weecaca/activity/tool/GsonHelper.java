package com.evdevik.weecaca.activity.tool;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdevik.weecaca.activity.bean.Article;
import com.evdevik.weecaca.activity.bean.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts users and articles to and from JSON with Gson.
 */
public class GsonHelper {
	Gson gson = new Gson();
	
	public String parseUserInfoToString(UserInfo userInfo) {
		String str = gson.toJson(userInfo);
		return str;
	}

	public List<UserInfo> parseStrToUserInfo(String str) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<UserInfo>>() {
		}.getType();
		// Returns null when str is null or empty.
		List<UserInfo> userInfo = gson.fromJson(str, type);
		return userInfo;
	}	
	
	public String parseArticleListToString(List<Article> articleList) {
		String str = gson.toJson(articleList);
		return str;
	}

	public List<Article> parseStrToArticleList(String str) {
		// Deserializes as ArrayList so the result is a concrete ArrayList of Article.
		List<Article> articles = gson.fromJson(str, new TypeToken<ArrayList<Article>>() {}.getType());   
		return articles;
	}
	
	
	public String parseArticleToString(Article userInfo) {
		String str = gson.toJson(userInfo);
		return str;
	}

	/**
	 * Reads a single Article object, not a list, so list JSON will not parse here.
	 */
	public Article parseStrToArticle(String str) {
		Article userInfo = gson.fromJson(str, Article.class);
		return userInfo;
	}	
	
}
