/*
 * Stand-in for the grants.gov site, for runs and tests on this machine: it serves the RSS feeds
 * kept in stubs/ under /rss/ and answers the application status page from stubs/applications.tsv.
 * Run it from the project root: java stubs/GrantsServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class GrantsServer {

	static final Path DIR = Path.of("stubs");

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/rss/", GrantsServer::feed);
		server.createContext("/apply/checkSingleApplStatus.faces", GrantsServer::status);
		server.start();
		System.out.println("grants.gov stand-in on http://localhost:" + args[0]);
	}

	static void feed(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/rss/".length());
		Path file = DIR.resolve(name);
		if (!name.matches("[\\w-]+\\.xml") || !Files.exists(file)) {
			send(exchange, 404, "text/plain", "no such feed".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "application/rss+xml", Files.readAllBytes(file));
	}

	// The page lists the found applications in a table whose header ends in "Status Date", then
	// the numbers still being processed, then the numbers that are not valid.
	static void status(HttpExchange exchange) throws IOException {
		String number = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("tracking_num="))
				number = URLDecoder.decode(pair.substring("tracking_num=".length()), StandardCharsets.UTF_8);
		}
		String found = "", processing = "", invalid = "<li>" + number + "</li>";
		for (String line : Files.readAllLines(DIR.resolve("applications.tsv"))) {
			String[] fields = line.split("\t");
			if (line.startsWith("#") || !fields[0].equals(number))
				continue;
			invalid = "";
			if (fields[1].equals("yes")) {
				processing = "<li>" + number + "</li>";
			} else {
				found = "<tr>";
				for (int i = 2; i < 9; i++)
					found += "<td class=\"body-s\">" + fields[i] + "</td>";
				found += "</tr>";
			}
		}
		String page = "<html><body><h2>Application Status</h2>"
				+ "<table><tr><th>Tracking Number</th><th>Opportunity Number</th><th>Opportunity Title</th>"
				+ "<th>Applicant</th><th>Submitted Date</th><th>Status</th><th>Status Date</th></tr>"
				+ found + "</table>"
				+ "<p>Tracking number(s) entered currently being processed, please check back later.</p>"
				+ "<p>Grants.gov #</p><ul>" + processing + "</ul>"
				+ "<p>The tracking number(s) entered below are not valid. Please correct and re-submit your request.</p>"
				+ "<ul>" + invalid + "</ul></body></html>";
		send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
