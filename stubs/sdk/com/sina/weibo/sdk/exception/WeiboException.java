/* Stand-in for the Sina Weibo SDK, which no registry here serves: it sends nothing anywhere. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
