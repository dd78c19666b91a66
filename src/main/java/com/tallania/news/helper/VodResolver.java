package com.tallania.news.helper;

import com.tallania.news.model.News;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the video address of a news item from a getvod or getaudioi answer. */
public class VodResolver {

	public static class VodResult {
		/** The HTTP status, or -1 when a 200 answer holds no address. */
		public int status;

		VodResult(int status) {
			this.status = status;
		}

		public boolean isSuccess() {
			return status == 200;
		}
	}

	public static VodResult resolve(String json, int status, News news) {
		VodResult result = new VodResult(status);
		if (!result.isSuccess()) {
			return result;
		}
		try {
			String url = new JSONObject(json).getString("videourl");
			if (url.isEmpty()) {
				result.status = -1;
			} else {
				news.setVideourl(url);
			}
		} catch (JSONException e) {
			result.status = -1;
		}
		return result;
	}
}
