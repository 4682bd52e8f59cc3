/*
 * Converts UserInfo and Article objects to and from JSON text through one shared Gson instance.
 * The list parsers pass a TypeToken so that Gson builds the right element type instead of generic
 * maps.
 */
package com.evdevik.weecaca.activity.tool;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdevik.weecaca.activity.bean.Article;
import com.evdevik.weecaca.activity.bean.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonHelper {
	Gson gson = new Gson();
	
	public String parseUserInfoToString(UserInfo userInfo) {
		return gson.toJson(userInfo);
	}

	public List<UserInfo> parseStrToUserInfo(String str) {
		Type type = new TypeToken<List<UserInfo>>() {
		}.getType();
		// A null input string gives null rather than an empty list.
		return gson.fromJson(str, type);
	}	
	
	public String parseArticleListToString(List<Article> articleList) {
		return gson.toJson(articleList);
	}

	public List<Article> parseStrToArticleList(String str) {
		// This asks for an ArrayList explicitly, while parseStrToUserInfo leaves the List
		// implementation to Gson.
		return gson.fromJson(str, new TypeToken<ArrayList<Article>>() {}.getType());
	}
	
	
	public String parseArticleToString(Article article) {
		return gson.toJson(article);
	}

	public Article parseStrToArticle(String str) {
		return gson.fromJson(str, Article.class);
	}	
	
}
