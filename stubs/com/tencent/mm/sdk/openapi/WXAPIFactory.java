// Stand-in for WeChat's SDK (not served; WeChat can't run here): the API it makes delivers nothing,
// and keeps the last request that it was given in lastReq, so a run can read what would have been sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				lastReq = req;
				return true;
			}
		};
	}
}
