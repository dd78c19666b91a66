package com.tallania.news;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Paths;

import newsserver.NewsServer;

/** The stand-in news server on the port of R.string.server_url, unless the README's command runs it. */
final class TestServer {
	static HttpServer start() throws IOException {
		try {
			return NewsServer.start(8086, Paths.get("stubs/newsserver/news.tsv"));
		} catch (BindException alreadyRunning) {
			return null;
		}
	}

	static void stop(HttpServer server) {
		if (server != null) {
			server.stop(0);
		}
	}
}
