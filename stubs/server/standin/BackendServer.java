/*
 * Stand-in for the app's backend, which can't be had here: one small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 that serves, on one port,
 *  - the API under /LOREAPP/<group>/<action>/<channel>/<uid>[/<id>] for both client stacks (Api),
 *  - the web pages the WebViews load, by path whatever the host: /article|question|shared|song/<channel>/<uid>/<id>
 *    and the static pages such as /newer.html (Pages),
 *  - the images the data names and the uploaded avatars under /LOREAPP/static/<name>.
 * Its state lives in memory, seeded from standin/data.json; what is posted is kept until reset().
 * The tests and the start command start it with startShared(); `mvn -q test-compile exec:exec@run-server`
 * runs it alone (main, optional port argument).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
	private static BackendServer shared;
	private final HttpServer http;
	private final Api api = new Api();

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		}));
		api.base = baseUrl();
		api.reset();
	}

	/** Starts the server once per JVM on a free port (daemon threads) and returns it. */
	public static synchronized BackendServer startShared() {
		if (shared == null) {
			try {
				BackendServer server = new BackendServer(0);
				// the dispatcher thread takes the daemon flag of the thread that starts it
				Thread starter = new Thread(server.http::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
				shared = server;
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("backend stand-in did not start", e);
			}
		}
		return shared;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Drops everything posted and re-seeds the state from the data file. */
	public void reset() {
		api.reset();
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = new BackendServer(args.length > 0 && !args[0].isEmpty() ? Integer.parseInt(args[0]) : 0);
		server.http.start();
		System.out.println(server.baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/LOREAPP/static/")) {
				byte[] image = api.image(path.substring(16));
				boolean png = image.length > 1 && image[1] == 'P';
				send(ex, 200, png ? "image/png" : "image/jpeg", image);
			} else if (path.startsWith("/LOREAPP/")) {
				String[] p = path.substring(9).split("/");
				Map<String, String> form = new HashMap<>();
				parse(ex.getRequestURI().getRawQuery(), form);
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type == null || !type.contains("serialized")) parse(new String(body, "UTF-8"), form);
				Map<String, Object> reply = api.call(p[0] + "/" + (p.length > 1 ? p[1] : ""), p.length > 3 && p[3].matches("\\d+") ? Integer.parseInt(p[3]) : 0,
						p.length > 4 ? p[4] : null, form, body);
				if (reply == null) send(ex, 404, "application/json;charset=UTF-8", "{\"datastate\":0,\"msg\":\"no such path\"}".getBytes("UTF-8"));
				else send(ex, 200, "application/json;charset=UTF-8", Api.JSON.writeValueAsBytes(reply));
			} else {
				String page;
				synchronized (api) {
					page = Pages.render(api, path);
				}
				send(ex, page == null ? 404 : 200, "text/html;charset=UTF-8", (page == null ? "<h1>404</h1>" : page).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** application/x-www-form-urlencoded pairs (UTF-8) into the map. */
	private static void parse(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
