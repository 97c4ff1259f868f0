/*
 * Starts stubs/RatesServer.java as a child JVM on a free loopback port, working over temporary
 * copies of users.txt, rates.txt and alerts.txt so tests can change the data without touching the
 * files under stubs. Tests point the app at baseUrl, change data with edit, append and write,
 * query a page directly with ask, and call stop to end the process.
 */
package com.mellatix.liverates;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/** Runs stubs/RatesServer.java on a free loopback port, over a copy of its data files. */
public class RatesStub {

	public final int port;
	public final Path dir;
	private final Process process;

	public RatesStub() throws Exception {
		dir = Files.createTempDirectory("rates");
		for (String name : new String[] { "users.txt", "rates.txt", "alerts.txt" }) {
			Files.copy(Paths.get("stubs", name), dir.resolve(name));
		}
		// Port 0 lets the system pick a free port; it is read and then released so the child can
		// bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The child's output and errors both go to server.log in the temporary directory.
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/RatesServer.java",
				String.valueOf(port), dir.toString()).redirectErrorStream(true)
				.redirectOutput(new File(dir.toFile(), "server.log")).start();
		// Tries to connect every 100 ms, up to 200 times (20 s), and returns from the constructor
		// as soon as the server accepts.
		for (int i = 0; i < 200; i++) {
			try (Socket s = new Socket("localhost", port)) {
				return;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
		throw new IOException("the stand-in server did not start");
	}

	public String baseUrl() {
		return "http://localhost:" + port + "/RateApp/M/";
	}

	/** Replaces the line of a data file that starts with the given text. */
	public void edit(String file, String lineStart, String line) throws IOException {
		String text = new String(Files.readAllBytes(dir.resolve(file)), "UTF-8");
		// lineStart is used as a regular expression, and (?m) makes ^ and $ match at each line;
		// edit("rates.txt", "GOLD,", ...) replaces the GOLD line but not the GOLDMINI one, which
		// has no comma straight after GOLD.
		write(file, text.replaceAll("(?m)^" + lineStart + ".*$", line));
	}

	public void append(String file, String line) throws IOException {
		Files.write(dir.resolve(file), (line + "\n").getBytes("UTF-8"), StandardOpenOption.APPEND);
	}

	public void write(String file, String text) throws IOException {
		Files.write(dir.resolve(file), text.getBytes("UTF-8"), StandardOpenOption.TRUNCATE_EXISTING);
	}

	/** POSTs the params to a page, as the app does, and gives the answer's header field. */
	public String ask(String page, String params, String header) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + page).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(params.getBytes("UTF-8"));
		String value = c.getHeaderField(header);
		c.disconnect();
		return value;
	}

	public void stop() {
		process.destroy();
	}
}
