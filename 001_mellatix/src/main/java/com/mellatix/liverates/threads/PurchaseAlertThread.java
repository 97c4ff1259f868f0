/*
 * Polls the server every REFRESH_RATE seconds while Login.mainForm.isRunning, posting the
 * credentials to the last-alert-id url. When the id differs from the one seen before, it fetches
 * that alert's text by id and hands it to Login.generateAlert. A failed poll is printed and the
 * loop carries on.
 */
package com.mellatix.liverates.threads;

import com.mellatix.liverate.util.SystemParameters;
import com.mellatix.liverates.screens.Login;

/**
 * While the live table runs, polls the last alert id and shows each new
 * alert.
 */
public class PurchaseAlertThread extends Thread {

	private String purchaseAlertUrl;
	private String lastAlertIdUrl;
	private String params;

	public PurchaseAlertThread(String purchaseAlertUrl, String lastAlertIdUrl,
			String userName, String password, String imei) {
		this.purchaseAlertUrl = purchaseAlertUrl;
		this.lastAlertIdUrl = lastAlertIdUrl;
		this.params = LoginThread.credentials(userName, password, imei);
	}

	public void run() {
		// The first id seen only becomes the baseline, so an alert that already existed when
		// polling began is never popped up.
		String lastId = null;
		while (Login.mainForm.isRunning) {
			try {
				Thread.sleep(SystemParameters.REFRESH_RATE * 1000);
				String id = LoginThread.post(lastAlertIdUrl, params,
						"LastAlertID");
				if (lastId != null && id != null && !id.equals(lastId)) {
					String text = LoginThread.post(purchaseAlertUrl, params
							+ "&alertid=" + id, "LastAlert");
					// Strips the six-character "<br />" that may close the alert text.
					if (text != null && text.endsWith("<br />")) {
						text = text.substring(0, text.length() - 6);
					}
					if (text != null && Login.mainForm.isRunning) {
						Login.generateAlert(text);
					}
				}
				// A poll without the header keeps the old id, so one empty answer does not reset
				// the baseline.
				if (id != null) {
					lastId = id;
				}
			} catch (Exception e) {
				System.out.println("\nERROR::alert::" + e.getMessage());
			}
		}
	}
}
