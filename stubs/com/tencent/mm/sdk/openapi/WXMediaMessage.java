// Stand-in for WeChat's SDK (not served; WeChat can't run here): a message with its title and content.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
