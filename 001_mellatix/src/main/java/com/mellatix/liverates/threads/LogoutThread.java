/*
 * Posts the user's credentials to the logout url on its own thread; result is true only when the
 * answer's Logout header reads "true", and requesting drops to false once the post ends, whether
 * it worked or failed.
 */
package com.mellatix.liverates.threads;

/**
 * Ends the user's session on the server.
 */
public class LogoutThread extends Thread {

	public boolean requesting = true;
	public boolean result = false;

	private String url;
	private String params;

	public LogoutThread(String url, String userName, String password,
			String imei) {
		this.url = url;
		this.params = LoginThread.credentials(userName, password, imei);
	}

	public void run() {
		try {
			result = "true".equals(LoginThread.post(url, params, "Logout"));
		} catch (Exception e) {
			System.out.println("\nERROR::logout::" + e.getMessage());
		}
		requesting = false;
	}
}
