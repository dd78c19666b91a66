// Stand-in for the app's news server (not available here): answers getnav, getvod and getaudioi from
// the plain data file news.tsv beside it, and its root with the site's page, a list of the news.
// Start: java stubs/newsserver/NewsServer.java [port] [data file]
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsServer {

	public static HttpServer start(int port, Path data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ex -> answer(ex, data));
		server.start();
		return server;
	}

	private static void answer(HttpExchange ex, Path data) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t", -1));
			}
		}
		String cmd = query.getOrDefault("cmd", "");
		int status = 200;
		String body;
		if (cmd.equals("getnav")) {
			int page = Integer.parseInt(query.getOrDefault("page", "1"));
			int size = Integer.parseInt(query.getOrDefault("pagesize", "20"));
			body = "{\"status\":200,\"user\":" + channels(rows, "user", page, size)
					+ ",\"other\":" + channels(rows, "other", page, size) + "}";
		} else if (cmd.equals("getvod") || cmd.equals("getaudioi")) {
			String[] news = find(rows, query.get("id"));
			status = news == null ? 404 : 200;
			body = news == null ? "{\"status\":404,\"msg\":\"no such news\"}"
					: "{\"status\":200,\"id\":" + quote(news[1]) + ",\"videourl\":" + quote(news[4]) + "}";
		} else if (cmd.isEmpty()) {
			StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><ul id=\"wrapper\">");
			for (String[] row : rows) {
				if (row[0].equals("news")) {
					page.append("<li>").append(row[3].replace("<", "&lt;")).append("</li>");
				}
			}
			body = page.append("</ul></body></html>").toString();
		} else {
			status = 400;
			body = "{\"status\":400,\"msg\":\"unknown cmd\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (cmd.isEmpty() ? "text/html" : "application/json") + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The page of one list, as a JSON array; pages count from 1. */
	private static String channels(List<String[]> rows, String list, int page, int size) {
		List<String> items = new ArrayList<>();
		for (String[] row : rows) {
			if (row[0].equals(list)) {
				items.add("{\"id\":" + quote(row[1]) + ",\"cid\":" + quote(row[2]) + ",\"name\":" + quote(row[3])
						+ ",\"type\":" + Integer.parseInt(row[4]) + "}");
			}
		}
		int from = Math.min(Math.max(page - 1, 0) * size, items.size());
		return "[" + String.join(",", items.subList(from, Math.min(from + size, items.size()))) + "]";
	}

	private static String[] find(List<String[]> rows, String id) {
		for (String[] row : rows) {
			if (row[0].equals("news") && row[1].equals(id)) {
				return row;
			}
		}
		return null;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
		start(port, Paths.get(args.length > 1 ? args[1] : "stubs/newsserver/news.tsv"));
		System.out.println("news server on http://127.0.0.1:" + port + "/");
	}
}
