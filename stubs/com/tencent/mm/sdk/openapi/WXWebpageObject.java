// Stand-in for WeChat's SDK (not served; WeChat can't run here): a web page as a message's content.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
