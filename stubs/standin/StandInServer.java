package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform server and the game server, which can't be had here; state in memory.
 * Tests start it in-process; main starts it alone, on the settings' port or the one given.
 */
public class StandInServer {
	private static final Gson GSON = new Gson();
	private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
	// order id -> paid
	private static final Map<String, Boolean> orders = new ConcurrentHashMap<>();
	/** The tokens that reported quit. */
	public static final List<String> quits = new CopyOnWriteArrayList<>();
	/** The channel uids registered, in order. */
	public static final List<String> users = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Map<String, Object> answer;
			try {
				answer = answer(exchange.getRequestURI().getPath(), params(exchange), exchange.getRequestHeaders().getFirst("Host"));
			} catch (RuntimeException e) {
				answer = result(1, e.toString(), null);
			}
			byte[] body = GSON.toJson(answer).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		Map<String, String> params = new HashMap<>();
		for (String pair : (query + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> result(int code, String message, Object data) {
		return map("code", code, "message", message, "data", data);
	}

	private static boolean blank(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static Map<String, Object> answer(String path, Map<String, String> p, String host) {
		String orderId = p.get("orderId");
		switch (path) {
			case "/platform/init":
				return blank(p.get("gameid")) ? result(1, "unknown game", null) : map("code", 0, "accountserver", "http://" + host + "/platform/login?");
			case "/platform/login":
				return result(blank(p.get("username")) || blank(p.get("sessionid")) ? 1 : 0, "", null);
			case "/api/mobile/v1/account/channelReg":
				if (blank(p.get("uid")) || blank(p.get("token"))) {
					return result(1, "no channel login", null);
				}
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				users.add(p.get("uid"));
				return result(0, "", map("token", token));
			case "/api/mobile/v1/pay/17wanchannelNotify":
				if (orders.replace(orderId, true) == null) {
					return result(2, "unknown order", null);
				}
				return result(0, "", null);
		}
		if (!tokens.contains(p.get("token"))) {
			return result(3, "invalid token", null);
		}
		switch (path) {
			case "/api/mobile/v1/pay/createOrder":
				BigDecimal amount = new BigDecimal(p.get("amount"));
				orderId = UUID.randomUUID().toString();
				orders.put(orderId, false);
				return result(0, "", map("orderId", orderId, "goodsName", p.get("goodsName"), "amount", amount));
			case "/api/mobile/v1/pay/checkOrder":
				Boolean paid = orders.get(orderId);
				return paid == null ? result(2, "unknown order", null) : result(0, "", map("payStatus", paid ? 1 : 0));
			case "/api/mobile/v1/log/quit":
				quits.add(p.get("token"));
				return result(0, "", null);
		}
		return result(4, "unknown path " + path, null);
	}
}
