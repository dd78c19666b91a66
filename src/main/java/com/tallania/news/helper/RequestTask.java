package com.tallania.news.helper;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Sends one GET off the main thread and hands the body and HTTP status to the callback on it. */
public class RequestTask extends AsyncTask<String, Void, String> {

	public interface TaskCallback {
		/** json is null and status is not 200 when the request failed; status -1 when no answer came. */
		void onRequestResult(String requestId, String json, int status, int type);
	}

	private final String requestId;
	private final TaskCallback callback;
	private final int type;
	private int status = -1;

	/** The two unused arguments stand for request headers and a body, which no caller sends. */
	public RequestTask(String requestId, TaskCallback callback, Object headers, Object body, int type) {
		this.requestId = requestId;
		this.callback = callback;
		this.type = type;
	}

	public void request(String url) {
		execute(url);
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = conn.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
				return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
			}
		} catch (IOException e) {
			status = -1;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String body) {
		callback.onRequestResult(requestId, body, status, type);
	}
}
