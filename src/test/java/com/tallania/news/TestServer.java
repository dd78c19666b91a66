package com.tallania.news;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Paths;

import newsserver.NewsServer;

import org.junit.rules.ExternalResource;

/** The stand-in news server on the port of R.string.server_url, unless the README's command runs it. */
final class TestServer extends ExternalResource {
	private HttpServer server;

	@Override
	protected void before() throws IOException {
		try {
			server = NewsServer.start(8086, Paths.get("stubs/newsserver/news.tsv"));
		} catch (BindException alreadyRunning) {
			server = null;
		}
	}

	@Override
	protected void after() {
		if (server != null) {
			server.stop(0);
		}
	}
}
