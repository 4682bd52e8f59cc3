/*
 * Backend stub server: a stand-in, on this machine, for the app's sign-in and update backend, which
 * can't be had here. JDK only. Start it from the project folder:
 *   java stubs/backend/stubserver/BackendStub.java [port, default 8089] [announced versionCode, default 2]
 * POST /login (form fields user, pw): checks them against stubs/backend/users.txt and answers the
 *   account's sites as a JSON list of {"userid","siteid"}, or 401 when refused.
 * GET /update: the latest versionCode and the address of its APK, as properties.
 * GET /zhiguanjia.apk: the APK of that version (a stand-in file, not an installable app).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class BackendStub {
	public static HttpServer start(int port, final int version) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/login", exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
			String sites = null;
			for (String line : Files.readAllLines(Paths.get("stubs/backend/users.txt"))) {
				String[] f = line.trim().split("\\s+");
				if (f.length == 3 && !line.startsWith("#") && f[0].equals(form.get("user")) && f[1].equals(form.get("pw"))) {
					sites = f[2];
				}
			}
			if (sites == null) {
				answer(exchange, 401, "refused");
				return;
			}
			StringBuilder json = new StringBuilder("[");
			for (String site : sites.split(",")) {
				String[] ids = site.split(":");
				json.append(json.length() > 1 ? "," : "").append("{\"userid\":\"").append(ids[0])
						.append("\",\"siteid\":\"").append(ids[1]).append("\"}");
			}
			answer(exchange, 200, json.append("]").toString());
		});
		server.createContext("/update", exchange -> answer(exchange, 200, "version=" + version + "\nurl=http://"
				+ exchange.getRequestHeaders().getFirst("Host") + "/zhiguanjia.apk\n"));
		server.createContext("/zhiguanjia.apk", exchange -> answer(exchange, 200,
				"stand-in APK of versionCode " + version + "\n".repeat(4096)));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		int version = args.length > 1 ? Integer.parseInt(args[1]) : 2;
		start(port, version);
		System.out.println("backend stub on http://127.0.0.1:" + port + "/, announcing versionCode " + version);
	}
}
