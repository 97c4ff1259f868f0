package com.mellatix.liverates.threads;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends the login request once doLogin has handed it the credentials.
 */
public class LoginThread extends Thread {

	/**
	 * Stays true until run has finished, whether the post answered or threw; callers poll it.
	 */
	public boolean requesting = true;
	public boolean result = false;
	/**
	 * True once the server answered with HTTP 200, even when the login was refused. It stays false
	 * when the server could not be reached.
	 */
	public boolean connectionStatus = false;

	private String url = null;
	private String params = null;

	public synchronized void doLogin(String url, String userName,
			String password, String imei) {
		this.url = url;
		this.params = credentials(userName, password, imei);
		// A doLogin that comes before run starts is not lost, because run checks url before it
		// waits.
		notify();
	}

	public void run() {
		try {
			synchronized (this) {
				// This is a loop, not an if, so a wakeup while url is still null goes back to
				// waiting.
				while (url == null) {
					wait();
				}
			}
			String answer = post(url, params, "Login");
			connectionStatus = true;
			// Only a header of exactly "true" logs in. A missing header is null and counts as
			// refused.
			result = "true".equals(answer);
			System.out.println("\nLogin::" + answer);
		} catch (Exception e) {
			System.out.println("\nERROR::login::" + e.getMessage());
		}
		requesting = false;
	}

	/** The form params that name the user and the device to the server. */
	public static String credentials(String userName, String password, String imei) {
		return "username=" + encode(userName) + "&password=" + encode(password)
				+ "&imei=" + imei;
	}

	/** Form-encodes a value (its UTF-8 bytes) for a request's params. */
	public static String encode(String value) {
		StringBuffer sb = new StringBuffer();
		byte[] bytes;
		try {
			bytes = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = value.getBytes();
		}
		for (int i = 0; i < bytes.length; i++) {
			// The mask keeps bytes above 0x7F from going negative, so they index the hex table.
			// Example: é is UTF-8 C3 A9 and gives %C3%A9. A space gives %20, not '+'.
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z')
					|| (b >= '0' && b <= '9') || "-_.*".indexOf(b) != -1) {
				sb.append((char) b);
			} else {
				sb.append('%').append("0123456789ABCDEF".charAt(b >> 4))
						.append("0123456789ABCDEF".charAt(b & 15));
			}
		}
		return sb.toString();
	}

	/**
	 * POSTs the form-encoded params to url and gives the value of the answer's
	 * header field; throws IOException when the server can't be reached.
	 */
	public static String post(String url, String params, String header)
			throws IOException {
		HttpConnection c = (HttpConnection) Connector.open(url,
				Connector.READ_WRITE, true);
		try {
			c.setRequestMethod(HttpConnection.POST);
			c.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			c.setRequestProperty("Content-length", ""
					+ params.getBytes().length);
			OutputStream out = c.openOutputStream();
			out.write(params.getBytes());
			out.flush();
			out.close();
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + c.getResponseCode());
			}
			return c.getHeaderField(header);
		} finally {
			// Runs on every path, including the throw for a code other than 200.
			c.close();
		}
	}
}
