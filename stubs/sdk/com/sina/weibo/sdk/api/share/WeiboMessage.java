/* Stand-in for the Sina Weibo SDK, which no registry here serves: it sends nothing anywhere. A web page to share. */
package com.sina.weibo.sdk.api.share;

public class WeiboMessage {
	public String title;
	public String description;
	public String actionUrl;
	public String imageUrl;
}
