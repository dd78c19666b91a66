package com.tallania.news.helper;

import java.net.HttpURLConnection;

/** Requests a page of a server command through RequestTask and reports it to an HttpListener. */
public class HttpHelper implements RequestTask.TaskCallback {

	public interface HttpListener {
		/** content is null and errCode non-zero (the HTTP status, or -1) when the request failed. */
		void onHttpFinished(String cmd, String content, int errCode, int page);
	}

	private final String cmd;
	private final HttpListener listener;
	private final int page;

	public HttpHelper(String cmd, HttpListener listener, Object headers, Object body, int page) {
		this.cmd = cmd;
		this.listener = listener;
		this.page = page;
	}

	public void request(String url) {
		new RequestTask(cmd, this, null, null, page).request(url);
	}

	@Override
	public void onRequestResult(String requestId, String json, int status, int type) {
		listener.onHttpFinished(cmd, json, status == HttpURLConnection.HTTP_OK ? 0 : status, page);
	}
}
