/*
 * Stand-in for the SSO sign-in server: not the real server, only what the example and the tests
 * need from it. It answers the addresses of SsoCommon for the users of stubs/sso-users.txt, on the
 * port of src/main/resources/sso.properties. Start it from the project root:
 *     java stubs/SsoServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SsoServer {
	/** id -> {id, username, password, menus, permissions} */
	private static final Map<String, String[]> users = new LinkedHashMap<>();
	/** ticket -> user id, for every ticket issued since the start */
	private static final Map<String, String> tickets = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		for (String line : Files.readAllLines(Paths.get("stubs/sso-users.txt"), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				String[] user = line.split("\\|", -1);
				users.put(user[0], user);
			}
		}
		Properties props = new Properties();
		try (InputStream in = Files.newInputStream(Paths.get("src/main/resources/sso.properties"))) {
			props.load(in);
		}
		int port = URI.create(props.getProperty("url")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/lg", SsoServer::login);
		server.createContext("/user/validate", ex -> reply(ex, 200, "text/plain",
				tickets.getOrDefault(String.valueOf(params(ex).get("ticket")), "0")));
		server.createContext("/user/findUserById", ex -> {
			String[] user = users.get(params(ex).get("userId"));
			if (user == null) {
				reply(ex, 404, "text/plain", "no such user");
			} else {
				reply(ex, 200, "application/json", "{\"id\":" + user[0] + ",\"username\":" + quote(user[1])
						+ ",\"password\":" + quote(user[2]) + "}");
			}
		});
		server.createContext("/g-m", ex -> reply(ex, 200, "application/json",
				result(users.get(params(ex).get("uid")), false)));
		server.createContext("/user/g-auth", ex -> reply(ex, 200, "application/json",
				result(users.get(params(ex).get("userId")), true)));
		server.start();
		System.out.println("SSO stand-in listening on http://localhost:" + port);
	}

	/** GET shows the sign-in form; POST checks it, issues a ticket in the s_t cookie and goes back. */
	private static void login(HttpExchange ex) throws IOException {
		Map<String, String> params = params(ex);
		String returnUrl = params.getOrDefault("returnUrl", "");
		if ("POST".equals(ex.getRequestMethod())) {
			for (String[] user : users.values()) {
				if (user[1].equals(params.get("username")) && user[2].equals(params.get("password"))) {
					String ticket = UUID.randomUUID().toString().replace("-", "");
					tickets.put(ticket, user[0]);
					ex.getResponseHeaders().add("Set-Cookie", "s_t=" + ticket + "; Path=/");
					ex.getResponseHeaders().add("Location", returnUrl);
					reply(ex, 302, "text/plain", "");
					return;
				}
			}
		}
		reply(ex, 200, "text/html; charset=UTF-8", "<form method=\"post\" action=\"/lg\">"
				+ "<input type=\"hidden\" name=\"returnUrl\" value=\"" + returnUrl.replace("&", "&amp;").replace("\"", "&quot;") + "\">"
				+ "<input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form>");
	}

	/** {"ret":200,"msg":"ok","data":[...]}: the user's menus, or its permissions as Permission objects. */
	private static String result(String[] user, boolean permissions) {
		StringBuilder data = new StringBuilder();
		for (String item : user == null ? new String[0] : user[permissions ? 4 : 3].split(",")) {
			if (item.isEmpty()) {
				continue;
			}
			data.append(data.length() == 0 ? "" : ",");
			if (permissions) {
				String[] code = item.split(":");
				data.append("{\"menuCode\":" + quote(code[0]) + ",\"operCode\":" + quote(code[1])
						+ ",\"skuCode\":" + quote(code[2]) + "}");
			} else {
				data.append(quote(item));
			}
		}
		return "{\"ret\":200,\"msg\":\"ok\",\"data\":[" + data + "]}";
	}

	/** The query parameters and, for a form POST, the body's, each decoded once. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
