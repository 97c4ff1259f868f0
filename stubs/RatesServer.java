/*
 * Stand-in for the rates web server (the *.aspx pages under /RateApp), which can't be had here.
 * It is written from what the app sends and reads, not from the real server.
 *
 * Run: java stubs/RatesServer.java PORT [DATA_DIR]   (DATA_DIR defaults to stubs)
 * DATA_DIR holds users.txt (user,password a line), rates.txt (the head line, then one symbol a
 * line; re-read at each request) and alerts.txt (one alert a line; the last id is their count).
 * Every answer is in response headers: Login, Logout, Items, Data, LastAlertID and LastAlert.
 */
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RatesServer {

	static Path dir;
	// user name -> the imei of the device whose session is current
	static Map<String, String> sessions = new HashMap<>();
	// user name -> "SYMBOL|column" -> the value that user was last sent
	static Map<String, Map<String, String>> lastSent = new HashMap<>();

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		dir = Paths.get(args.length > 1 ? args[1] : "stubs");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/RateApp/M/", RatesServer::handle);
		server.start();
		System.out.println("RatesServer: http://localhost:" + port + "/RateApp, data in " + dir);
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = params(ex);
			String page = ex.getRequestURI().getPath().substring("/RateApp/M/".length());
			String user = p.get("username"), imei = p.get("imei");
			boolean valid = lines("users.txt").contains(user + "," + p.get("password"));
			boolean current = imei != null && imei.equals(sessions.get(user));
			List<String> alerts = lines("alerts.txt");
			Headers h = ex.getResponseHeaders();
			System.out.println(page + " " + p);
			switch (page) {
			case "Newclientlogin.aspx":
				if (valid) {
					sessions.put(user, imei);
					lastSent.remove(user);
				}
				h.set("Login", String.valueOf(valid));
				break;
			case "Newlogout.aspx":
				if (valid && current) {
					sessions.remove(user);
				}
				h.set("Logout", String.valueOf(valid));
				break;
			case "NewGetSymbols.aspx":
				if (valid) {
					List<String> rates = lines("rates.txt");
					StringBuilder items = new StringBuilder();
					for (int i = 1; i < rates.size(); i++) {
						items.append(i > 1 ? "," : "").append(rates.get(i).split(",")[0]);
					}
					h.set("Items", items.toString());
				}
				break;
			case "NewMviewInfo.aspx":
				h.set("Data", current ? data(user) : "Already Logged");
				break;
			case "Alerts/NewLastAlertID.aspx":
				if (valid) {
					h.set("LastAlertID", String.valueOf(alerts.size()));
				}
				break;
			case "Alerts/NewGetAlert.aspx":
				int id = Integer.parseInt(p.getOrDefault("alertid", "0"));
				if (valid && id >= 1 && id <= alerts.size()) {
					h.set("LastAlert", alerts.get(id - 1) + "<br />");
				}
				break;
			case "Alerts/NewGetAllAlerts.aspx":
				if (valid) {
					h.set("LastAlert", alerts.isEmpty() ? "" : String.join("<br />", alerts) + "<br />");
				}
				break;
			default:
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.sendResponseHeaders(200, -1);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	// The feed: the time, the head line with a Status column after each value column,
	// then one line a symbol, each value followed by 1, 0 or 2 as it rose, fell or stayed.
	static String data(String user) throws IOException {
		List<String> rates = lines("rates.txt");
		Map<String, String> sent = lastSent.computeIfAbsent(user, k -> new HashMap<>());
		String[] head = rates.get(0).split(",");
		StringBuilder out = new StringBuilder(new SimpleDateFormat("HH:mm:ss").format(new Date()) + "<br />" + head[0]);
		for (int c = 1; c < head.length; c++) {
			out.append(',').append(head[c]).append(',').append(head[c]).append("Status");
		}
		out.append("<br />");
		for (int r = 1; r < rates.size(); r++) {
			String[] row = rates.get(r).split(",");
			out.append(row[0]);
			for (int c = 1; c < row.length; c++) {
				String before = sent.put(row[0] + "|" + c, row[c]);
				int change = before == null ? 0 : Double.compare(Double.parseDouble(row[c]), Double.parseDouble(before));
				out.append(',').append(row[c]).append(',').append(change > 0 ? "1" : change < 0 ? "0" : "2");
			}
			out.append("<br />");
		}
		return out.toString();
	}

	static List<String> lines(String name) throws IOException {
		List<String> out = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				out.add(line.trim());
			}
		}
		return out;
	}

	// the form-encoded parameters of the query string and of a POST body
	static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}
}
