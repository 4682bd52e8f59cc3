/* Stand-in for the WeChat SDK, which no registry here serves: it sends nothing anywhere. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
