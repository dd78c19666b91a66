package com.tallania.news.helper;

public class UrlBuilder {

	/** The server's URL for getvod or getaudioi of a news item of the given type. */
	public static String build(String requestId, String id, String type) {
		return Protocol.genUrl(requestId, id) + "&type=" + type;
	}
}
