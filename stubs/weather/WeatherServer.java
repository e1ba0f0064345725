/*
 * Stand-in for the weather service that the app calls, which can't be reached from here: a small
 * HTTP server on the JDK's com.sun.net.httpserver. Its cities are those of assets/db.sqlite; the
 * forecast of a city is computed from the city's place, the date and the hour.
 *
 *   GET <lang>/api/city/<url>[/]                 {"state":"success","data":{...},"alert":<code>}
 *   GET <lang>/api/list/[<country>/[<region>/]]  {"data":[{"name":...,"url":...}]}
 *
 * Every request needs a Token header. Run on its own: weather.WeatherServer [port] [database].
 */
package weather;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Loads every city row, joined to its region and country names, into an in-memory list of ordered
 * maps once, in the constructor, then serves each request from that list on a loopback-only HTTP
 * server that the constructor has already started. handle splits the path and answers 403 before
 * any routing when the Token header is missing; otherwise it picks a map and sends it as Gson JSON
 * with the matching status. A forecast covers six dates starting from the server's current date,
 * with four slots each. entry builds each slot from the city id, latitude, height, date and hour,
 * so the same request on the same day always gives the same numbers. Only the alert codes of day
 * zero's slots are OR-ed together, and the reply keeps just the highest set bit of that result.
 * list gives one item per lower-cased, hyphenated url, in first-seen order, and stop shuts the
 * server down at once.
 */
public class WeatherServer {

	private static final String[] SLOTS = {"00:00:00", "06:00:00", "12:00:00", "18:00:00"};
	private static final String[] CLOUDS = {"clear", "few clouds", "partly cloudy", "cloudy", "mostly cloudy", "overcast"};
	private static final String[] PRECIPITATIONS = {"no precipitation", "precipitation possible", "light snow", "snow",
			"heavy snow", "sleet", "light rain", "rain", "heavy rain", "downpour"};
	private static final String[] WINDS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
	private static final String[] MOONS = {"new moon", "first quarter", "full moon", "last quarter"};
	// Alert's codes
	private static final int STORM = 2, SNOW = 4, TEMPERATURE = 8, WIND = 16, WATER = 32;

	private final HttpServer server;
	private final List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();

	public WeatherServer(int port, String database) throws IOException, SQLException {
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + database);
			 ResultSet rows = db.createStatement().executeQuery(
					 "SELECT city.*, region.name_en AS region, country.name_en AS country FROM city"
							 + " JOIN region ON region.region_id = city.region_id"
							 + " JOIN country ON country.country_id = region.country_id")) {
			while (rows.next()) {
				Map<String, Object> city = new LinkedHashMap<String, Object>();
				for (String column : new String[]{"city_id", "url", "lat", "lon", "height", "name_en", "name_pl",
						"name_ru", "name_uk", "region", "country"}) {
					city.put(column, rows.getObject(column));
				}
				cities.add(city);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		// each exchange on its own thread, so one slow client holds up no other
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static void main(String[] args) throws Exception {
		WeatherServer server = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "assets/db.sqlite");
		System.out.println("Weather service at " + server.site());
	}

	/** The site to give the app as weather.site. */
	public String site() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().replaceAll("^/|/$", "").split("/");
		Object answer;
		int status = 200;
		if (exchange.getRequestHeaders().getFirst("Token") == null) {
			status = 403;
			answer = error(403, "no token");
		} else if (path.length == 4 && path[1].equals("api") && path[2].equals("city")) {
			answer = forecast(path[0], path[3]);
			if (answer == null) {
				status = 404;
				answer = error(404, "no such city");
			}
		} else if (path.length >= 3 && path.length <= 5 && path[1].equals("api") && path[2].equals("list")) {
			answer = list(path[0], path.length > 3 ? path[3] : null, path.length > 4 ? path[4] : null);
		} else {
			status = 404;
			answer = error(404, "not found");
		}
		byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, Object> error(int id, String message) {
		return map("state", "error", "error_id", id, "message", message);
	}

	private static String slug(Object name) {
		return name.toString().toLowerCase().replace(' ', '-');
	}

	private static String name(Map<String, Object> city, String lang) {
		Object name = city.get("name_" + lang);
		return (name != null ? name : city.get("name_en")).toString();
	}

	/** Countries, the regions of a country, or the cities of a region, each by name and url. */
	private Map<String, Object> list(String lang, String country, String region) {
		Map<String, Map<String, Object>> items = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> city : cities) {
			String url;
			String name;
			if (country == null) {
				url = slug(city.get("country"));
				name = city.get("country").toString();
			} else if (!slug(city.get("country")).equals(country)) {
				continue;
			} else if (region == null) {
				url = slug(city.get("region"));
				name = city.get("region").toString();
			} else if (!slug(city.get("region")).equals(region)) {
				continue;
			} else {
				url = city.get("url").toString();
				name = name(city, lang);
			}
			items.put(url, map("name", name, "url", url));
		}
		return map("data", new ArrayList<Object>(items.values()));
	}

	/** Today and the next five days of the city with this url, or null for an unknown city. */
	private Map<String, Object> forecast(String lang, String url) {
		for (Map<String, Object> city : cities) {
			if (!city.get("url").equals(url)) {
				continue;
			}
			int id = ((Number) city.get("city_id")).intValue();
			double lat = ((Number) city.get("lat")).doubleValue();
			double lon = ((Number) city.get("lon")).doubleValue();
			double height = ((Number) city.get("height")).doubleValue();
			int offset = (int) Math.round(lon / 15);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("city_id", id);
			data.put("url", url);
			data.put("name", name(city, lang));
			data.put("lat", lat);
			data.put("lon", lon);
			data.put("height", height);
			data.put("offset", offset);
			Map<String, Object> weather = new LinkedHashMap<String, Object>();
			int alert = 0;
			LocalDate today = LocalDate.now();
			for (int day = 0; day <= 5; day++) {
				LocalDate date = today.plusDays(day);
				double[] sun = sun(date, lat, lon, offset);
				Map<String, Object> forecast = new LinkedHashMap<String, Object>();
				for (String slot : SLOTS) {
					int hour = Integer.parseInt(slot.substring(0, 2));
					Map<String, Object> entry = entry(id, lat, height, date, hour, hour < sun[0] || hour >= sun[1]);
					forecast.put(slot, entry);
					if (day == 0) {
						alert |= (Integer) entry.remove("alert");
					} else {
						entry.remove("alert");
					}
				}
				Map<String, Object> days = new LinkedHashMap<String, Object>();
				days.put("forecast", forecast);
				days.put("moon", moon(date, sun));
				weather.put(date.format(DateTimeFormatter.ofPattern("yyyy-MM-d")), days);
			}
			data.put("weather", weather);
			return map("state", "success", "data", data, "alert", Integer.highestOneBit(alert));
		}
		return null;
	}

	/** One slot's weather; "alert" holds the alert codes its values call for. */
	private static Map<String, Object> entry(int id, double lat, double height, LocalDate date, int hour, boolean night) {
		long day = date.toEpochDay();
		// the season, the latitude and the height, a daily swing, and a wave of passing weather
		double wave = Math.sin(id * 1.7 + day * 0.9);
		double t = 10 - (lat - 45) * 0.7 - height / 150 - 13 * Math.cos(2 * Math.PI * (date.getDayOfYear() - 15) / 365.0)
				- 4 * Math.cos(2 * Math.PI * (hour - 3) / 24.0) + 4 * wave;
		int cloud = (int) Math.round(2.5 + 2.5 * Math.sin(id * 0.7 + day * 1.3 + hour / 6.0));
		int precipitation = 0;
		if (cloud == 2) {
			precipitation = 1;
		} else if (cloud > 2) {
			precipitation = t < -1 ? cloud - 1 : t < 2 ? 5 : cloud + 4;
		}
		// every fifth day of a city is a gusty one
		int speedLow = (int) Math.round(2 + 2 * (1 + wave) + ((id + day) % 5 == 0 ? 10 : 0));
		int speedHigh = speedLow + 3;
		double feelslike = Math.round((t - 0.7 * speedLow) * 10) / 10.0;
		String osad = precipitation < 2 ? "osad" + precipitation : precipitation < 6 ? "snow" + Math.min(precipitation, 5)
				: "rain" + (precipitation - 4);
		String prefix = precipitation >= 8 && speedHigh >= 12 ? "storm" : night ? "night" : "day";

		int alert = 0;
		if (prefix.equals("storm")) alert |= STORM;
		if (precipitation == 4) alert |= SNOW;
		if (t < -20 || t > 33) alert |= TEMPERATURE;
		if (speedHigh >= 15) alert |= WIND;
		if (precipitation == 9) alert |= WATER;

		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("temperature", map("low", (int) Math.floor(t - 1.5), "high", (int) Math.ceil(t + 1.5), "feelslike", feelslike));
		entry.put("precipitation", map("type", precipitation, "name", PRECIPITATIONS[precipitation]));
		entry.put("cloud", map("type", cloud, "name", CLOUDS[cloud]));
		int direction = (int) ((id + day + hour / 6) % 8);
		entry.put("wind", map("direction", direction, "name", WINDS[direction], "speed_low", speedLow, "speed_high", speedHigh));
		entry.put("pressure", (int) Math.round(760 - height / 11 - 8 * wave));
		entry.put("humidity", 45 + cloud * 9);
		entry.put("rainfall", precipitation > 1 ? (precipitation - 1) * 0.8 : 0.0);
		entry.put("visibility", 20.0 - cloud * 3);
		entry.put("icon", prefix + "-cloud" + cloud + "-" + osad);
		entry.put("alert", alert);
		return entry;
	}

	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/** Local sunrise and sunset in hours, from the sun's declination on that date. */
	private static double[] sun(LocalDate date, double lat, double lon, int offset) {
		double declination = Math.toRadians(23.44 * Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365.0));
		double halfDay = Math.toDegrees(Math.acos(-Math.tan(Math.toRadians(lat)) * Math.tan(declination))) / 15;
		double noon = 12 + offset - lon / 15;
		return new double[]{noon - halfDay, noon + halfDay};
	}

	private static String clock(double hours) {
		int minutes = (int) Math.round(hours * 60);
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	private static Map<String, Object> moon(LocalDate date, double[] sun) {
		// days since the new moon of 2000-01-06, in a synodic month of 29.53 days
		double age = ((date.toEpochDay() - LocalDate.of(2000, 1, 6).toEpochDay()) % 29.53 + 29.53) % 29.53;
		int phase = (int) Math.round(age / 29.53 * 4) % 4;
		return map("sunrise", clock(sun[0]), "sunset", clock(sun[1]), "dayLength", clock(sun[1] - sun[0]),
				"phase_of_moon", phase, "name", MOONS[phase]);
	}
}
