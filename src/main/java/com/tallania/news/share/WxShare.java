package com.tallania.news.share;

import android.content.Context;

import com.tallania.news.model.News;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WxShare {

	/** Sends the news to WeChat as a web page message: its title, and its video address as the link. */
	public static void shareNews(Context context, IWXAPI api, News news, int scene) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = news.getVideourl();
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = news.getTitle();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
