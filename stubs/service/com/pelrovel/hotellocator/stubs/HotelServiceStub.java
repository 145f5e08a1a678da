/*
 * Stand-in for the hotel service, a server that can't be had here. A small working replacement on
 * 127.0.0.1 (a free port), started by the tests and by the start command (AppHost), serving the
 * paths the app calls under http://<Globals.SERVICE_HOST>/app_xml/ from its own data file,
 * stubs/data/hotel-service.xml. It checks the handshake-keyed HMAC-SHA1 credentials, keeps
 * sessions, computes distances, and keeps favourites and e-mail addresses in memory. Its replies
 * are the documents the app's parsers read.
 */
package com.pelrovel.hotellocator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the bundled hotel-service.xml once at construction, sorting the root's child elements into
 * places, hotels and, for any other tag, users whose tag sets their kind, then answers requests
 * under /app_xml/ on a port chosen at start, with any exception sent back as a 500 carrying the
 * exception text. A handshake stores a random token under a random correlation id; a log-in body
 * names that id in its identity attribute, and member and traveler secrets must arrive as the
 * Base64 HMAC-SHA1 of the stored secret keyed by that token, while card log-ins compare a card
 * suffix of at least five characters and the employee number as plain text. A successful log-in
 * maps a new session token to the User object, and every other path except images needs that token
 * in the sessionToken query parameter or gets a 401. Search, favourite and e-mail changes read or
 * modify that same User, so they last only as long as this instance.
 */
public class HotelServiceStub {
	static final String NO_MATCH = "The information entered did not return any matching data.";

	static class Account {
		String identifier, sortOrder, name;
	}

	static class User {
		String kind, login, secret, initial, firstName, lastName, email;
		boolean hasFavorites;
		Set<String> favorites = new LinkedHashSet<String>();
		List<Account> accounts = new ArrayList<Account>();
	}

	static class Place {
		String city, state, zip;
		double lat, lon;
	}

	static class Hotel {
		Element data;
		String id;
		double lat, lon;
	}

	private final Element root;
	private final List<User> users = new ArrayList<User>();
	private final List<Place> places = new ArrayList<Place>();
	private final List<Hotel> hotels = new ArrayList<Hotel>();
	private final Map<String, String> handshakes = new ConcurrentHashMap<String, String>();
	private final Map<String, User> sessions = new ConcurrentHashMap<String, User>();
	private HttpServer server;

	public HotelServiceStub() throws Exception {
		InputStream in = HotelServiceStub.class.getResourceAsStream("/hotel-service.xml");
		root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		for (Element e : children(root, null)) {
			if (e.getTagName().equals("place")) {
				Place p = new Place();
				p.city = e.getAttribute("city");
				p.state = e.getAttribute("state");
				p.zip = e.getAttribute("zip");
				p.lat = Double.parseDouble(e.getAttribute("lat"));
				p.lon = Double.parseDouble(e.getAttribute("lon"));
				places.add(p);
			} else if (e.getTagName().equals("hotel")) {
				Hotel h = new Hotel();
				h.data = e;
				h.id = e.getAttribute("id");
				h.lat = Double.parseDouble(e.getAttribute("lat"));
				h.lon = Double.parseDouble(e.getAttribute("lon"));
				hotels.add(h);
			} else {
				users.add(readUser(e));
			}
		}
	}

	private static User readUser(Element e) {
		User u = new User();
		u.kind = e.getTagName();
		u.login = e.getAttribute(u.kind.equals("member") ? "userName" : u.kind.equals("card") ? "card" : "lastName");
		u.secret = e.getAttribute(u.kind.equals("member") ? "password" : u.kind.equals("card") ? "employee" : "identifier");
		u.initial = e.getAttribute("firstInitial");
		u.firstName = e.getAttribute("firstName");
		u.lastName = e.getAttribute("lastName");
		u.email = e.getAttribute("email");
		u.hasFavorites = "1".equals(e.getAttribute("hasFavorites"));
		for (String id : e.getAttribute("favorites").split(" ")) {
			if (id.length() > 0) {
				u.favorites.add(id);
			}
		}
		for (Element a : children(e, "account")) {
			Account account = new Account();
			account.identifier = a.getAttribute("identifier");
			account.sortOrder = a.getAttribute("sortOrder");
			account.name = a.getAttribute("name");
			u.accounts.add(account);
		}
		return u;
	}

	/** Starts on 127.0.0.1 with a free port and returns "127.0.0.1:port", the app's SERVICE_HOST. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app_xml/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath().substring("/app_xml/".length());
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (path.equals("authenticate/handshake/")) {
			String token = UUID.randomUUID().toString();
			String correlationId = UUID.randomUUID().toString();
			handshakes.put(correlationId, token);
			xml(exchange, 200, "<handshake><authenticationToken>" + token + "</authenticationToken><correlationId>"
					+ correlationId + "</correlationId></handshake>");
		} else if (path.equals("authenticate/account/") || path.equals("authenticate/traveler/")) {
			User user = authenticate(read(exchange.getRequestBody()));
			if (user == null) {
				reply(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
			} else {
				String session = UUID.randomUUID().toString();
				sessions.put(session, user);
				xml(exchange, 200, authResult(session, user));
			}
		} else if (path.startsWith("images/")) {
			InputStream in = HotelServiceStub.class.getResourceAsStream("/images/" + path.substring(7));
			if (in == null) {
				reply(exchange, 404, "text/plain", new byte[0]);
			} else {
				reply(exchange, 200, "image/png", in.readAllBytes());
			}
		} else {
			User user = sessions.get(String.valueOf(query.get("sessionToken")));
			if (user == null) {
				reply(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("Locator/")) {
				locate(exchange, path, query, user, host);
			} else if (path.equals("fav_search_results.cfm")) {
				favorites(exchange, query, user, host);
			} else if (path.equals("authenticate/traveler/email.cfm")) {
				user.email = query.get("email");
				xml(exchange, 200, "<result><![CDATA[Success]]></result>");
			} else if (path.equals("sample_receipt.cfm")) {
				receipt(exchange, query);
			} else {
				reply(exchange, 404, "text/plain", new byte[0]);
			}
		}
	}

	/** The user whose credentials the log-in body carries, signed with its handshake's token. */
	private User authenticate(String body) throws Exception {
		Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		String token = handshakes.get(request.getAttribute("identity"));
		if (token == null) {
			return null;
		}
		for (User u : users) {
			if (request.getTagName().equals("account_authenticate") && u.kind.equals("member")
					&& u.login.equalsIgnoreCase(decode(text(request, "username")))
					&& sign(u.secret, token).equals(text(request, "password"))) {
				return u;
			}
			if (request.getTagName().equals("traveler_authenticate") && u.kind.equals("traveler")
					&& u.initial.equalsIgnoreCase(decode(text(request, "firstInitial")))
					&& u.login.equalsIgnoreCase(decode(text(request, "lastName")))
					&& sign(u.secret, token).equals(text(request, "memberId"))) {
				return u;
			}
			String card = text(request, "card");
			if (request.getTagName().equals("comdata_authenticate") && u.kind.equals("card")
					&& card.length() >= 5 && u.login.endsWith(card) && u.secret.equals(text(request, "emp_num"))) {
				return u;
			}
		}
		return null;
	}

	private String authResult(String session, User u) {
		StringBuilder sb = new StringBuilder("<authResult><sessionToken>").append(session).append("</sessionToken>")
				.append("<user hasfavorites=\"").append(u.hasFavorites ? 1 : 0).append("\" canSearchHotels=\"1\">")
				.append("<firstName>").append(esc(u.firstName)).append("</firstName>")
				.append("<lastName>").append(esc(u.lastName)).append("</lastName>")
				.append("<supportTelephone>").append(root.getAttribute("supportTelephone")).append("</supportTelephone>")
				.append("<email>").append(esc(u.email)).append("</email><corpAccounts>");
		for (Account a : u.accounts) {
			sb.append("<corpAccount identifier=\"").append(a.identifier).append("\" sortOrder=\"").append(a.sortOrder)
					.append("\"><name>").append(esc(a.name)).append("</name><customDisclaimer>Rates for ")
					.append(esc(a.name)).append(" travelers.</customDisclaimer></corpAccount>");
		}
		return sb.append("</corpAccounts></user></authResult>").toString();
	}

	/** Hotels within the radius (miles) of the named place or the given point, nearest first. */
	private void locate(HttpExchange exchange, String path, Map<String, String> q, User user, String host) throws IOException {
		double lat, lon;
		if (path.startsWith("Locator/coordinate/")) {
			lat = Double.parseDouble(q.get("lat"));
			lon = Double.parseDouble(q.get("lon"));
		} else {
			Place place = null;
			for (Place p : places) {
				boolean byZip = q.get("zip").length() > 0 && p.zip.equalsIgnoreCase(q.get("zip"));
				boolean byCity = q.get("zip").length() == 0 && p.city.equalsIgnoreCase(q.get("city"))
						&& p.state.equalsIgnoreCase(q.get("state"));
				if (byZip || byCity) {
					place = p;
				}
			}
			if (place == null) {
				reply(exchange, 500, "text/plain", NO_MATCH.getBytes(StandardCharsets.UTF_8));
				return;
			}
			lat = place.lat;
			lon = place.lon;
		}
		double radius = Double.parseDouble(q.get("radius"));
		List<Hotel> found = new ArrayList<Hotel>();
		for (Hotel h : hotels) {
			if (miles(lat, lon, h.lat, h.lon) <= radius) {
				found.add(h);
			}
		}
		final double fromLat = lat, fromLon = lon;
		found.sort(Comparator.comparingDouble(h -> miles(fromLat, fromLon, h.lat, h.lon)));
		StringBuilder sb = new StringBuilder("<locationSearch><searchCoordinate lat=\"").append(lat).append("\" lon=\"")
				.append(lon).append("\"/><ShowCertified sc=\"").append(root.getAttribute("showCertified")).append("\"/><hotels>");
		for (Hotel h : found) {
			sb.append("<hotelRef identifier=\"").append(h.id).append("\"/>");
		}
		sb.append("</hotels><hotelData>");
		for (Hotel h : found) {
			sb.append(hotel(h, miles(lat, lon, h.lat, h.lon), user, host));
		}
		xml(exchange, 200, sb.append("</hotelData></locationSearch>").toString());
	}

	private void favorites(HttpExchange exchange, Map<String, String> q, User user, String host) throws IOException {
		String action = q.get("action");
		if ("add".equals(action)) {
			user.favorites.add(q.get("ven"));
			xml(exchange, 200, "<result>success</result>");
		} else if ("delete".equals(action)) {
			user.favorites.remove(q.get("ven"));
			xml(exchange, 200, "<result>success</result>");
		} else {
			StringBuilder sb = new StringBuilder("<favSearch><ShowCertified sc=\"").append(root.getAttribute("showCertified"))
					.append("\"/><hotelData>");
			for (Hotel h : hotels) {
				if (user.favorites.contains(h.id)) {
					sb.append(hotel(h, 0, user, host));
				}
			}
			xml(exchange, 200, sb.append("</hotelData></favSearch>").toString());
		}
	}

	/** One hotel element as the search and favourites parsers read it (no whitespace between elements). */
	private String hotel(Hotel h, double distance, User user, String host) {
		Element e = h.data;
		StringBuilder sb = new StringBuilder("<hotel identity=\"").append(h.id).append("\" lat=\"").append(h.lat)
				.append("\" lon=\"").append(h.lon).append("\" distanceFromOrigin=\"")
				.append(Math.round(distance * 10) / 10.0).append("\" certified_status=\"").append(e.getAttribute("certified"))
				.append("\" fav_status=\"").append(user.favorites.contains(h.id) ? "Y" : "N").append("\">")
				.append("<name>").append(esc(e.getAttribute("name"))).append("</name><address><street>")
				.append(esc(e.getAttribute("street"))).append("</street><city>").append(esc(e.getAttribute("city")))
				.append("</city><stateProv>").append(e.getAttribute("state")).append("</stateProv><postalCode>")
				.append(e.getAttribute("zip")).append("</postalCode></address><phone><primary>")
				.append(e.getAttribute("phone")).append("</primary><fax>").append(e.getAttribute("fax"))
				.append("</fax></phone><images><primaryImage uniqueIdentifier=\"img").append(h.id).append("\">http://")
				.append(host).append("/app_xml/images/").append(h.id).append(".png</primaryImage></images><amenities>")
				.append(e.getAttribute("amenities")).append("</amenities><rates><costSortOrder>")
				.append(e.getAttribute("costSortOrder")).append("</costSortOrder><disclaimers><summer>")
				.append(esc(e.getAttribute("summer"))).append("</summer><weekend>").append(esc(e.getAttribute("weekend")))
				.append("</weekend></disclaimers><listDisplay>");
		int order = 1;
		for (Element line : children(e, "line")) {
			sb.append("<line sortOrder=\"").append(order++).append("\">").append(esc(line.getTextContent())).append("</line>");
		}
		sb.append("</listDisplay><detailDisplay><daily>");
		Calendar day = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		order = 1;
		for (Element night : children(e, "night")) {
			sb.append("<saving sortOrder=\"").append(order++).append("\" date=\"").append(format.format(day.getTime()))
					.append("\" memberRate=\"").append(night.getAttribute("memberRate")).append("\" pubRate=\"")
					.append(night.getAttribute("pubRate")).append("\" savings=\"").append(night.getAttribute("savings"))
					.append("\"/>");
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
		return sb.append("</daily></detailDisplay></rates></hotel>").toString();
	}

	/** The sample receipt page; with an e-mail address it is also sent there. */
	private void receipt(HttpExchange exchange, Map<String, String> q) throws IOException {
		Hotel hotel = null;
		for (Hotel h : hotels) {
			if (h.id.equals(q.get("ven"))) {
				hotel = h;
			}
		}
		if (hotel == null) {
			reply(exchange, 404, "text/html", "<html><body>Unknown hotel</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		List<Element> nights = children(hotel.data, "night");
		String rate = nights.isEmpty() ? children(hotel.data, "line").get(0).getTextContent().replaceAll("[^0-9.]", "")
				: nights.get(0).getAttribute("memberRate").substring(1);
		long stay = Math.max(1, Math.round((day(q.get("checkOut")) - day(q.get("checkIn"))) / 86400000.0));
		int rooms = Integer.parseInt(q.get("rooms"));
		String page = "<html><body><h2>Sample Receipt</h2><p>" + esc(hotel.data.getAttribute("name")) + "</p><p>"
				+ ("1".equals(q.get("roomType")) ? "Single" : "Double") + " room x " + rooms + ", " + stay + " night(s), "
				+ q.get("checkIn") + " to " + q.get("checkOut") + "</p><p>Total: $"
				+ String.format(Locale.US, "%.2f", Double.parseDouble(rate) * stay * rooms) + "</p>"
				+ (q.containsKey("email") ? "<p>Sent to " + esc(q.get("email")) + "</p>" : "") + "</body></html>";
		reply(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
	}

	private static long day(String mdy) {
		String[] p = mdy.split("/");
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(p[2]), Integer.parseInt(p[0]) - 1, Integer.parseInt(p[1]));
		return c.getTimeInMillis();
	}

	static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String sign(String value, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(value.getBytes(StandardCharsets.UTF_8)));
	}

	private static String decode(String base64) {
		return new String(Base64.getMimeDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
	}

	private static String text(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		for (int i = 0; i < parent.getChildNodes().getLength(); i++) {
			if (parent.getChildNodes().item(i) instanceof Element) {
				Element e = (Element) parent.getChildNodes().item(i);
				if (tag == null || e.getTagName().equals(tag)) {
					result.add(e);
				}
			}
		}
		return result;
	}

	private static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void xml(HttpExchange exchange, int status, String body) throws IOException {
		reply(exchange, status, "text/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
