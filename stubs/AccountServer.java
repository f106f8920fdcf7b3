/*
 * Stand-in for the game's account server, which can't be had here. It takes the login and
 * register posts the SDK sends, checks their Flag with the manifest's PKEY and keeps the
 * accounts in memory. Run: java stubs/AccountServer.java [port] [name:password ...]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {

	static final String PID = "1001";
	static final String PKEY = "yx9158-demo-key";

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		String[] accounts = new String[Math.max(0, args.length - 1)];
		System.arraycopy(args, args.length - accounts.length, accounts, 0, accounts.length);
		start(port, accounts);
		System.out.println("account server on 127.0.0.1:" + port);
	}

	/** Starts the server on 127.0.0.1 with the given name:password accounts. */
	public static HttpServer start(int port, String... accounts) throws IOException {
		Map<String, String> users = new ConcurrentHashMap<String, String>();
		for (String account : accounts) {
			int colon = account.indexOf(':');
			users.put(account.substring(0, colon), account.substring(colon + 1));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/login", exchange -> {
			Map<String, String> form = form(exchange);
			String name = form.get("UserName"), password = form.get("UserPassword");
			if (!md5(name + password + PID + PKEY).equals(form.get("Flag"))) {
				answer(exchange, failure("签名错误"));
			} else if (password != null && password.equals(users.get(name))) {
				answer(exchange, success(name));
			} else {
				answer(exchange, failure("用户名或密码错误"));
			}
		});
		server.createContext("/register", exchange -> {
			Map<String, String> form = form(exchange);
			String name = form.get("UserName"), password = form.get("UserPassword");
			if (!md5(name + password + form.get("introduction") + PID + PKEY).equals(form.get("Flag"))) {
				answer(exchange, failure("签名错误"));
			} else if (users.putIfAbsent(name, password) != null) {
				answer(exchange, failure("用户名已存在"));
			} else {
				answer(exchange, success(name));
			}
		});
		server.start();
		return server;
	}

	static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	static String success(String name) {
		return "{\"userState\":\"1\",\"userName\":" + quote(name) + "}";
	}

	static String failure(String message) {
		return "{\"userState\":\"0\",\"errorMsg\":" + quote(message) + "}";
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
