// Stand-in for WeChat's SDK (not served; WeChat can't run here): the API that sends a request to WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean sendReq(SendMessageToWX.Req req);
}
