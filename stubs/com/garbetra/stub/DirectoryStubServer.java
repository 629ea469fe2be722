package com.garbetra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the directory API server (api3.php), which can't be had here. It serves the data
 * of stubs/data.json over HTTPS on 127.0.0.1 and a free port: it checks the API key and
 * credentials and the sign-in's email and password, then filters, sorts, pages and counts that
 * data for each resource the app asks for. Event dates are kept as days from today. Tests and
 * the start driver run it in-process and point the app at it.
 */
public class DirectoryStubServer {
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final int PER_PAGE = 10;

	/** The queries answered so far, oldest first. */
	public final List<Map<String, String>> requests = java.util.Collections.synchronizedList(new ArrayList<>());
	private final JsonObject mData;
	private final HttpsServer mServer;

	public DirectoryStubServer() throws Exception {
		mData = JsonParser.parseString(Files.readString(Path.of("stubs/data.json"))).getAsJsonObject();
		for (JsonObject event : list("events")) {
			LocalDateTime start = LocalDate.now().plusDays(event.get("startsInDays").getAsInt())
					.atTime(LocalTime.parse(event.get("time").getAsString()));
			event.addProperty("startDate", start.format(DATE));
			event.addProperty("endDate", start.plusDays(event.get("days").getAsInt()).format(DATE));
		}

		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
		mServer.createContext("/API/api3.php", this::handle);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public String getApiKey() {
		return mData.get("apiKey").getAsString();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		requests.add(query);
		int code = 200;
		JsonElement body;
		try {
			body = answer(query);
		} catch (SecurityException | IllegalArgumentException e) {
			code = e instanceof SecurityException ? 401 : 400;
			JsonObject error = new JsonObject();
			error.addProperty("error", e.getMessage());
			body = error;
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private JsonElement answer(Map<String, String> q) {
		if (!getApiKey().equals(q.get("key"))) {
			throw new SecurityException("invalid API key");
		}
		if (!text(mData, "apiUsername").equals(q.get("username")) || !text(mData, "apiPassword").equals(q.get("password"))) {
			throw new SecurityException("invalid API credentials");
		}
		String resource = q.getOrDefault("resource", "");
		switch (resource) {
			case "configuration":
				return mData.get("configuration");
			case "module_conf":
				return page(list("moduleConf"), q);
			case "login":
				return login(q);
			case "location":
				return page(locations(q), q);
			case "listing":
				return page(sort(filter(list("listings"), q, "address"), q, "Level"), q);
			case "event":
				return page(sort(filter(list("events"), q, "place"), q, "StartDate"), q);
			case "review":
				return page(filter(list("reviews"), o -> "listing".equals(q.get("type"))
						&& o.get("listingId").getAsString().equals(q.get("id"))), q);
			default:
				if (resource.endsWith("_category")) {
					return page(categories(resource.substring(0, resource.indexOf("_category")), q), q);
				}
				throw new IllegalArgumentException("unknown resource " + resource);
		}
	}

	private JsonElement login(Map<String, String> q) {
		for (JsonObject account : list("accounts")) {
			if (text(account, "email").equalsIgnoreCase(q.getOrDefault("email", ""))
					&& text(account, "password").equals(q.get("account_password"))) {
				JsonObject result = account.deepCopy();
				result.remove("password");
				return page(List.of(result), q);
			}
		}
		throw new SecurityException("wrong email or password");
	}

	/** Locations with the count of the listings whose address names them; type=featured keeps the featured. */
	private List<JsonObject> locations(Map<String, String> q) {
		List<JsonObject> result = new ArrayList<>();
		for (JsonObject location : list("locations")) {
			if ("featured".equals(q.get("type")) && !location.get("featured").getAsBoolean()) {
				continue;
			}
			JsonObject copy = location.deepCopy();
			copy.addProperty("countActiveItens", filter(list("listings"), o -> contains(o, "address", text(location, "title"))).size());
			result.add(copy);
		}
		return result;
	}

	/** A module's top categories, or a father's children led by a "View All" entry that stands for the father. */
	private List<JsonObject> categories(String module, Map<String, String> q) {
		List<JsonObject> all = list("categories", module);
		long father = Long.parseLong(q.getOrDefault("father_id", "0"));
		List<JsonObject> result = new ArrayList<>();
		if (father != 0) {
			JsonObject viewAll = new JsonObject();
			viewAll.addProperty("id", father);
			viewAll.addProperty("name", "View All");
			result.add(viewAll);
		}
		result.addAll(filter(all, o -> o.get("fatherId").getAsLong() == father));
		List<JsonObject> items = "listing".equals(module) ? list("listings") : "event".equals(module) ? list("events") : List.of();
		for (int i = 0; i < result.size(); i++) {
			JsonObject category = result.get(i).deepCopy();
			long id = category.get("id").getAsLong();
			category.addProperty("activeItems", filter(items, o -> inCategory(all, o.get("categoryId").getAsLong(), id)).size());
			result.set(i, category);
		}
		return result;
	}

	private static boolean inCategory(List<JsonObject> categories, long categoryId, long ancestor) {
		while (categoryId != 0) {
			if (categoryId == ancestor) {
				return true;
			}
			final long child = categoryId;
			categoryId = categories.stream().filter(c -> c.get("id").getAsLong() == child)
					.map(c -> c.get("fatherId").getAsLong()).findFirst().orElse(0L);
		}
		return false;
	}

	/** Listings or events by id, featured flag and the search_by that the app sends. */
	private List<JsonObject> filter(List<JsonObject> items, Map<String, String> q, String whereField) {
		List<JsonObject> categories = list("categories", whereField.equals("place") ? "event" : "listing");
		String searchBy = q.getOrDefault("search_by", "");
		String keyword = q.get("keyword"), where = q.get("where");
		return filter(items, o -> (!q.containsKey("id") || text(o, "id").equals(q.get("id")))
				&& (!"true".equals(q.get("featured")) || (o.has("featured") && o.get("featured").getAsBoolean()))
				&& (!searchBy.equals("CATEGORY") || inCategory(categories, o.get("categoryId").getAsLong(), Long.parseLong(q.get("category_id"))))
				&& (!searchBy.startsWith("KEYWORD") || keyword == null || contains(o, "title", keyword) || contains(o, "description", keyword))
				&& (!searchBy.equals("KEYWORD_WHERE") || where == null || contains(o, whereField, where))
				&& (!searchBy.equals("CALENDAR_LIST") || text(o, "startDate").startsWith(
						String.format("%s-%02d", q.get("year"), Integer.parseInt(q.get("month"))))));
	}

	private List<JsonObject> sort(List<JsonObject> items, Map<String, String> q, String defaultOrder) {
		Comparator<JsonObject> order;
		switch (q.getOrDefault("order_by", defaultOrder)) {
			case "StartDate": order = by("startDate"); break;
			case "EndDate": order = by("endDate"); break;
			case "LastUpdated": order = by("updated").reversed(); break;
			case "Alphabetically": order = by("title"); break;
			case "Level": order = by("level"); break;
			case "Popular": order = by("views").reversed(); break;
			case "Rating": order = by("rating").reversed(); break;
			case "PublicationDate": order = by("published").reversed(); break;
			case "Distance":
				if (!q.containsKey("lat")) {
					return items;
				}
				double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
				order = Comparator.comparingDouble(o -> o.has("latitude") ? meters(lat, lng,
						o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble()) : Double.MAX_VALUE);
				break;
			default:
				throw new IllegalArgumentException("unknown order " + q.get("order_by"));
		}
		items.sort(order.thenComparing(o -> o.get("id").getAsLong()));
		return items;
	}

	/** Orders by a field, numbers as numbers; items without it go last. */
	private static Comparator<JsonObject> by(String field) {
		return (a, b) -> !a.has(field) || !b.has(field) ? Boolean.compare(!a.has(field), !b.has(field))
				: a.get(field).getAsJsonPrimitive().isNumber()
						? Double.compare(a.get(field).getAsDouble(), b.get(field).getAsDouble())
						: text(a, field).compareTo(text(b, field));
	}

	private static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** One page (page, limit) of the items, with their count. */
	private static JsonObject page(List<JsonObject> items, Map<String, String> q) {
		int perPage = Integer.parseInt(q.getOrDefault("limit", String.valueOf(PER_PAGE)));
		int page = Integer.parseInt(q.getOrDefault("page", "1"));
		JsonArray results = new JsonArray();
		items.stream().skip((long) (page - 1) * perPage).limit(perPage).forEach(results::add);
		JsonObject answer = new JsonObject();
		answer.add("results", results);
		answer.addProperty("totalResults", items.size());
		answer.addProperty("resultsPerPage", perPage);
		return answer;
	}

	private List<JsonObject> list(String... path) {
		JsonElement element = mData;
		for (String name : path) {
			element = element.getAsJsonObject().get(name);
		}
		return StreamSupport.stream(element.getAsJsonArray().spliterator(), false)
				.map(JsonElement::getAsJsonObject).collect(Collectors.toList());
	}

	private static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> test) {
		return items.stream().filter(test).collect(Collectors.toList());
	}

	private static boolean contains(JsonObject o, String field, String part) {
		return text(o, field).toLowerCase().contains(part.toLowerCase());
	}

	private static String text(JsonObject o, String field) {
		return o.has(field) ? o.get(field).getAsString() : "";
	}
}
