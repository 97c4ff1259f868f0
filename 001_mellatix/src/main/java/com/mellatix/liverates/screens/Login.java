/*
 * Runs a mobile rate-viewer app: it restores saved settings, shows a login form, and after a
 * successful login starts the live-rate table, a purchase-alert poller, and handlers for the app's
 * settings screens. startApp builds every form, field and choice group once and reloads values
 * from the Database records "mydatabase", "ipDb", "refRateDb", "rowcolSettingDb" and
 * "fontSettingDb"; commandAction then changes screens and writes those same records back. Settings
 * pass to other code through the static fields of SystemParameters and the public static forms,
 * lists and fields declared here. Login and logout run on worker threads, but this class polls
 * their flags until the request ends. The all-alerts screen fills in from a separate thread that
 * posts the credentials string saved at login.
 */
package com.mellatix.liverates.screens;

import com.mellatix.liverate.util.SystemParameters;
import com.mellatix.liverates.db.Database;
import com.mellatix.liverates.threads.LoginThread;
import com.mellatix.liverates.threads.LogoutThread;
import com.mellatix.liverates.threads.PurchaseAlertThread;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

public class Login extends MIDlet implements CommandListener {

	// UI Components
	private TextField userName = null;
	/**
	 * Both fields take at most 2 numeric characters, so saved column and row counts are at most
	 * 99; startApp seeds them with "3" and "8".
	 */
	private TextField noOfColumnsToShow = null;
	private TextField noOfRowsToShow = null;
	private TextField password = null;
	/**
	 * Public static so that code outside this class can reach this field without a Login
	 * reference; it sits on showCastingForm beside silverRate and viewCastingCh.
	 */
	public static TextField goldRate = null;
	public static TextField silverRate = null;
	public static TextField refreshTime = null;
	public static TextField ipText = null;
	/**
	 * Public static with no use in this class; any reader is outside it.
	 */
	public static byte scrollMode = 0;
	/**
	 * Set while the all-alerts form is on screen, so that generateAlert skips popup alerts and
	 * they cannot cover that form.
	 */
	public static boolean isAllAlertVisible = false;

	// UI Forms
	public static Form authForm, settingsForm, allAlertsForm, changeThemeForm,
			viewSelColForm, viewSelRowForm, showCastingForm;
	/**
	 * Gets every post-login command; commandAction tells screens apart by comparing the
	 * displayable argument against these shared references.
	 */
	public static TableCanvas mainForm;

	// Other Server Urls
	private String loginUrl = SystemParameters.DOMAIN_URL
			+ "/M/Newclientlogin.aspx?";
	/**
	 * Each server URL is built once per instance, and the login handler may rewrite its host part
	 * with myStringReplace before any thread gets it.
	 */
	private String logoutUrl = SystemParameters.DOMAIN_URL
			+ "/M/Newlogout.aspx?";
	private String dataReceiverURL = SystemParameters.DOMAIN_URL
			+ "/M/NewMviewInfo.aspx?";
	private String symbolReceiverURL = SystemParameters.DOMAIN_URL
			+ "/M/NewGetSymbols.aspx?";
	private String purchaseAlertUrl = SystemParameters.DOMAIN_URL
			+ "/M/Alerts/NewGetAlert.aspx?";
	private String lastAlertIdUrl = SystemParameters.DOMAIN_URL
			+ "/M/Alerts/NewLastAlertID.aspx?";
	private String getAllAlertsUrl = SystemParameters.DOMAIN_URL
			+ "/M/Alerts/NewGetAllAlerts.aspx?";
	/**
	 * Stays empty until a login attempt fills it from LoginThread.credentials; the all-alerts
	 * thread sends it as its POST body.
	 */
	private String credentials = "";

	// Display
	public static Display myDisplay = null;

	// Databse Object
	private Database db = new Database();

	// Commands for forms
	private Command exitCommand = new Command("Exit", Command.EXIT, 1),
			backCommand = new Command("Done", Command.BACK, 1),
			loginCommand = new Command("Login", Command.SCREEN, 1),
			settingsCommand = new Command("Settings", Command.SCREEN, 2),
			logoutCommand = new Command("Log-out", Command.SCREEN, 7),
			changeThemeCommand = new Command("Change Theme", Command.ITEM, 2),
			viewSelColsCommand = new Command("Column Settings",
					Command.ITEM, 3),
			viewSelItemsCommand = new Command("Row Settings", Command.ITEM, 4),
			orderItemsCommand = new Command("Order Items", Command.ITEM, 5),
			showCastingRateCommand = new Command("Casting Rate Settings",
					Command.ITEM, 6),
			getAllAlertCommand = new Command("GetAllAlerts", Command.SCREEN, 2);

	// ChoiceGroups
	private ChoiceGroup chgrpFontSize = new ChoiceGroup("Choose Font Size:",
			ChoiceGroup.EXCLUSIVE), chgrpTheme = new ChoiceGroup(
			"Choose Theme:", ChoiceGroup.EXCLUSIVE);

	/**
	 * Filled by code outside this class; the back handlers of viewSelRowForm and viewSelColForm
	 * read which entries are checked.
	 */
	public static ChoiceGroup chgrpSelCols = null, chgrpSelRows = null,
			viewCastingCh, useIPSettingsCh;

	// Lists
	public static List itemsList = null;
	/**
	 * Mirrors the current itemsList order as a plain array and is rebuilt whenever that order or
	 * the row selection changes.
	 */
	public static String[] rowItemsList = null;
	/**
	 * Holds only the most recent empty-username error alert.
	 */
	private Alert alert = null;
	/**
	 * These commands go on itemsList only, and their handlers swap the selected entry with its
	 * neighbour.
	 */
	private Command moveUpCommand = new Command("Move Up", Command.SCREEN, 1),
			moveDownCommand = new Command("Move Down", Command.SCREEN, 2);

	/**
	 * Constructor
	 */
	public Login() {
		// ------ UI Initialization ------
		// Initializing Choice Groups
		// Font Size
		chgrpFontSize.append("Small", null);
		// The index order Small, Medium, Large must match both switches on font size: the one in
		// startApp that picks the selection and the one in the settings save handler that reads
		// it.
		chgrpFontSize.append("Medium", null);
		chgrpFontSize.append("Large", null);

		// Theme
		chgrpTheme.append("White-Black-Green-Red-White", null);
		// The theme labels read background-font-rise colour, and index i here must match case i in
		// the changeThemeForm back handler.
		chgrpTheme.append("White-Black-Blue-Red-White", null);
		chgrpTheme.append("Yellow-Black-Blue-Red-White", null);
		chgrpTheme.append("Yellow-Black-Green-Red-White", null);
		chgrpTheme.append("Black-White-Blue-Red-White", null);
		chgrpTheme.append("Black-White-Green-Red-White", null);

		// View Current Gold and Silver Rate
		viewCastingCh = new ChoiceGroup("View Casting Rate",
				ChoiceGroup.MULTIPLE);
		viewCastingCh.append("View", null);

		// Use Server IP
		useIPSettingsCh = new ChoiceGroup("Use Server IP",
				ChoiceGroup.MULTIPLE);
		useIPSettingsCh.append("Select", null);

		// ---- Initializing parameters ----
		// Theme Colours
		SystemParameters.TBL_BK_COLOR = SystemParameters.TBL_BLACK;
		// Starting colours before any theme is picked: black background, white text, blue for
		// rises.
		SystemParameters.TBL_FONT_COLOR = SystemParameters.TBL_WHITE;
		SystemParameters.TBL_CHANGE_UP_COLOR = SystemParameters.TBL_BLUE;
	}

	/**
	 * Checks seven vendor system properties in a fixed order, and a later non-empty value
	 * overwrites an earlier one, so the last property found wins; returns null when none is set.
	 * It is called again at each login, logout and poller start rather than cached.
	 */
	public String getImeiNumber() {
		String imeiNo = null;
		try {
			if (System.getProperty("phone.imei") != null
					&& !System.getProperty("phone.imei").equals("")) {
				imeiNo = System.getProperty("phone.imei");

			}
			if (System.getProperty("com.nokia.IMEI") != null
					&& !System.getProperty("com.nokia.IMEI").equals("")) {
				imeiNo = System.getProperty("com.nokia.IMEI");
			}
			if (System.getProperty("com.sonyericsson.imei") != null
					&& !System.getProperty("com.sonyericsson.imei").equals("")) {
				imeiNo = System.getProperty("com.sonyericsson.imei");
			}
			if (System.getProperty("IMEI") != null
					&& !System.getProperty("IMEI").equals("")) {
				imeiNo = System.getProperty("IMEI");
			}
			if (System.getProperty("com.motorola.IMEI") != null
					&& !System.getProperty("com.motorola.IMEI").equals("")) {
				imeiNo = System.getProperty("com.motorola.IMEI");
			}
			if (System.getProperty("com.samsung.imei") != null
					&& !System.getProperty("com.samsung.imei").equals("")) {
				imeiNo = System.getProperty("com.samsung.imei");
			}
			if (System.getProperty("com.siemens.imei") != null
					&& !System.getProperty("com.siemens.imei").equals("")) {
				imeiNo = System.getProperty("com.siemens.imei");
			}
			System.out.println("\n IMEI::" + imeiNo);
		} catch (Exception e) {
			System.out.println("\n error..::" + e.getMessage());
			e.printStackTrace();
		}
		return imeiNo;
	}

	/**
	 * StartApp method
	 */
	public void startApp() throws MIDletStateChangeException {
		// The Display must be fetched first, because every screen switch here and the static
		// generateAlert go through myDisplay.
		myDisplay = Display.getDisplay(this);

		try {
			// The username and password fields hold at most 8 characters each, and the refresh
			// field holds at most 4 digits (up to 9999 seconds).
			userName = new TextField("User Name:", "", 8, TextField.ANY);
			password = new TextField("Password:", "", 8, TextField.PASSWORD);
			refreshTime = new TextField("Refresh Interval(in seconds):", "1",
					4, TextField.NUMERIC);
			ipText = new TextField("Server IP:", "127.0.0.1",
					20, TextField.ANY);
			noOfColumnsToShow = new TextField("No Of Columns To Show:", "3", 2,
					TextField.NUMERIC);
			noOfRowsToShow = new TextField("No Of Rows To Show:", "8", 2,
					TextField.NUMERIC);
			goldRate = new TextField("Gold:", "0", 10, TextField.ANY);
			silverRate = new TextField("Silver:", "0", 10, TextField.ANY);

			// The login handler writes this record as "user|password" after a successful login, so
			// a saved login fills the form in advance.
			String userNamePassDb = db.load("mydatabase");

			if (userNamePassDb != null && userNamePassDb.length() > 0) {
				// The record is split at its first '|', so "abc|x|y" gives user "abc" and password
				// "x|y".
				int index1 = userNamePassDb.indexOf("|");
				userName.setString(userNamePassDb.substring(0, index1));
				password.setString(userNamePassDb.substring(index1 + 1,
						userNamePassDb.length()));
				System.out.println("username:::" + userName.getString());
			}

			System.out.println("\n here in constructor");
			System.out.println("\nsize:l:16 m:0  s:8");

			String ip = db.load("ipDb");
			if (ip != null && ip.length() > 0) {
				SystemParameters.SERVER_IP = ip;
				ipText.setString(ip);
			}

			// The saved interval is parsed as an int in seconds; with no record it falls back to
			// 1, and the field is then set from the value used.
			String refRateDb = db.load("refRateDb");

			if (refRateDb != null && refRateDb.length() > 0) {
				System.out
						.println("\n bbbbefore login: ref time::tmp:"
								+ refRateDb);

				if (refRateDb != null && !refRateDb.equals("")) {
					SystemParameters.REFRESH_RATE = Integer.parseInt(refRateDb
							.trim());
				} else {
					SystemParameters.REFRESH_RATE = 1;
				}
				System.out.println("\n before login: ref time:::"
						+ SystemParameters.REFRESH_RATE);
			} else {
				SystemParameters.REFRESH_RATE = 1; // by default refresh rate =
													// 1 sec.
			}
			refreshTime.setString(String.valueOf(SystemParameters.REFRESH_RATE));

			// -- ROW-COLUMN SETTINGS
			String rowcolSettingsDb = db
					.load("rowcolSettingDb");

			// Stored as "columns|rows", for example "4|10", which sets 4 columns and 10 rows; with
			// no record the defaults 3 and 8 apply, and both fields are then rewritten from the
			// parsed values.
			if (rowcolSettingsDb != null && rowcolSettingsDb.length() > 0) {
				System.out.println("\n bbbbefore login: row-cols- settings::tmp:"
						+ rowcolSettingsDb);
				if (rowcolSettingsDb != null && !rowcolSettingsDb.equals("")) {

					int index1 = rowcolSettingsDb.indexOf("|");
					noOfColumnsToShow.setString(rowcolSettingsDb.substring(0,
							index1));
					noOfRowsToShow.setString(rowcolSettingsDb.substring(
							index1 + 1, rowcolSettingsDb.length()));

					SystemParameters.NO_OF_COLUMNS_TOSHOW = Integer
							.parseInt(rowcolSettingsDb.substring(0, index1)
									.trim());

					SystemParameters.NO_OF_ROWS_TOSHOW = Integer
							.parseInt(rowcolSettingsDb.substring(index1 + 1,
									rowcolSettingsDb.length()).trim());

				} else {
					SystemParameters.NO_OF_COLUMNS_TOSHOW = 3;
					SystemParameters.NO_OF_ROWS_TOSHOW = 8;

				}

			} else {
				SystemParameters.NO_OF_COLUMNS_TOSHOW = 3;
				SystemParameters.NO_OF_ROWS_TOSHOW = 8;
			}
			noOfColumnsToShow.setString(String
					.valueOf(SystemParameters.NO_OF_COLUMNS_TOSHOW));
			noOfRowsToShow.setString(String
					.valueOf(SystemParameters.NO_OF_ROWS_TOSHOW));

			// ---font settings----
			String fontDb = db.load("fontSettingDb");
			// The stored value is the numeric Font size constant itself, as written by the
			// settings save handler, not the choice index.
			if (fontDb != null && fontDb.length() > 0) {
				System.out.println("\n bbbbefore login: font::tmp:" + fontDb);
				if (fontDb != null && !fontDb.equals("")) {
					SystemParameters.TBL_FONT_SIZE = Integer.parseInt(fontDb
							.trim());
				} else {
					SystemParameters.TBL_FONT_SIZE = Font.SIZE_MEDIUM;
				}
				System.out.println("\n before login: ref time:::"
						+ SystemParameters.REFRESH_RATE);
			} else {
				SystemParameters.TBL_FONT_SIZE = Font.SIZE_MEDIUM; // by default
			}
			// Maps the Font constant back to a choice index (small 0, medium 1, large 2); an
			// unknown value selects Small.
			switch (SystemParameters.TBL_FONT_SIZE) {
			case Font.SIZE_MEDIUM:
				chgrpFontSize.setSelectedIndex(1, true);
				break;

			case Font.SIZE_SMALL:
				chgrpFontSize.setSelectedIndex(0, true);
				break;

			case Font.SIZE_LARGE:
				chgrpFontSize.setSelectedIndex(2, true);
				break;

			default:
				chgrpFontSize.setSelectedIndex(0, true);
				break;

			}

			// ---- view selected rows and cols ----
			chgrpSelCols = new ChoiceGroup("View Selected Column:",
					ChoiceGroup.MULTIPLE);

			chgrpSelRows = new ChoiceGroup("View Selected Items:",
					ChoiceGroup.MULTIPLE);

			// --------- Creating Forms--------
			authForm = new Form("Login");
			// The login form is shown before the other screens exist, and the other screens are
			// built afterwards in the same call.
			authForm.append(userName);
			authForm.append(password);
			authForm.addCommand(exitCommand);
			authForm.addCommand(loginCommand);
			authForm.addCommand(settingsCommand);
			authForm.setCommandListener(this);
			myDisplay.setCurrent(authForm);

			// The table canvas is created here, but it only starts fetching when the login handler
			// calls startUpdating.
			mainForm = new TableCanvas();
			mainForm.addCommand(exitCommand);
			mainForm.addCommand(logoutCommand);
			mainForm.addCommand(changeThemeCommand);
			mainForm.addCommand(viewSelColsCommand);
			mainForm.addCommand(viewSelItemsCommand);
			mainForm.addCommand(orderItemsCommand);
			mainForm.addCommand(showCastingRateCommand);
			mainForm.addCommand(getAllAlertCommand);
			mainForm.setCommandListener(this);

			settingsForm = new Form("Settings");
			settingsForm.append(refreshTime);
			settingsForm.append(ipText);
			settingsForm.append(useIPSettingsCh);
			settingsForm.append(noOfColumnsToShow);
			settingsForm.append(noOfRowsToShow);
			settingsForm.append(chgrpFontSize);
			settingsForm.addCommand(backCommand);
			settingsForm.setCommandListener(this);

			changeThemeForm = new Form("Choose Theme");
			changeThemeForm.append(chgrpTheme);
			changeThemeForm.addCommand(backCommand);
			changeThemeForm.setCommandListener(this);

			viewSelColForm = new Form("Select Columns To View");
			viewSelColForm.append(chgrpSelCols);
			viewSelColForm.addCommand(backCommand);
			viewSelColForm.setCommandListener(this);

			viewSelRowForm = new Form("Select Items To View");
			viewSelRowForm.append(chgrpSelRows);
			viewSelRowForm.addCommand(backCommand);
			viewSelRowForm.setCommandListener(this);

			// This list starts empty; the viewSelRowForm back handler rebuilds it from the checked
			// rows.
			itemsList = new List("Select Items Order", List.IMPLICIT);
			itemsList.addCommand(backCommand);
			itemsList.addCommand(moveUpCommand);
			itemsList.addCommand(moveDownCommand);
			itemsList.setCommandListener(this);

			showCastingForm = new Form("Casting Selection");
			showCastingForm.append(goldRate);
			showCastingForm.append(silverRate);
			showCastingForm.append(viewCastingCh);
			showCastingForm.addCommand(backCommand);
			showCastingForm.setCommandListener(this);

		} catch (Exception e) {
			System.out.println("\nERROR::login constructor::" + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * The PauseApp.
	 */
	public void pauseApp() {
	}

	/**
	 * destroyApp
	 */
	protected void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
	}

	private String myStringReplace(String oldStr, String newStr) {
		int firstIndx = 0, secondIndx = 0;
		if (oldStr != null && newStr != null) {
			firstIndx = oldStr.indexOf("//", 0);
			// The search starts after the two slashes, so it finds the slash that ends the host.
			secondIndx = oldStr.indexOf("/", firstIndx + 2);
			System.out.println(" firstIndx:" + firstIndx + "  secondIndx: "
					+ secondIndx);
			oldStr = (oldStr.substring(0, firstIndx + 2)) + newStr
					+ (oldStr.substring(secondIndx, oldStr.length()));
		}
		System.out.println("Repalcement:" + oldStr);
		return oldStr;
	}

	/**
	 * Command Action handler
	 */
	public void commandAction(Command command, Displayable displayable) {
		// Login Button Clicked
		if (command == loginCommand && displayable == authForm) {

			// Only the username is checked; an empty password is sent as it is.
			if (userName.getString().equals("")) {
				alert = new Alert("Error", "Please Enter UserName.", null,
						AlertType.ERROR);
				alert.setTimeout(Alert.FOREVER);
				myDisplay.setCurrent(alert);
			}

			else {

				// With "Use Server IP" checked, every URL gets its host set to SERVER_IP, which
				// the settings form updates on Done; the rewrite stays on the fields for later
				// logins.
				if (useIPSettingsCh.isSelected(0)) {

					loginUrl = myStringReplace(loginUrl,
							SystemParameters.SERVER_IP);
					logoutUrl = myStringReplace(logoutUrl,
							SystemParameters.SERVER_IP);
					dataReceiverURL = myStringReplace(dataReceiverURL,
							SystemParameters.SERVER_IP);
					symbolReceiverURL = myStringReplace(symbolReceiverURL,
							SystemParameters.SERVER_IP);
					getAllAlertsUrl = myStringReplace(getAllAlertsUrl,
							SystemParameters.SERVER_IP);
					lastAlertIdUrl = myStringReplace(lastAlertIdUrl,
							SystemParameters.SERVER_IP);
					purchaseAlertUrl = myStringReplace(purchaseAlertUrl,
							SystemParameters.SERVER_IP);

				}
				// credentials is filled before the thread starts, so the all-alerts request later
				// has a body, and doLogin receives the same user, password and IMEI.
				LoginThread logThread = new LoginThread();
				credentials = LoginThread.credentials(userName.getString(),
						password.getString(), getImeiNumber());
				logThread.start();
				logThread.doLogin(loginUrl, userName.getString(),
						password.getString(), getImeiNumber());
				// Polls the thread's requesting flag once a second for at most 100 rounds, so this
				// handler waits about 100 seconds at most before reading result.
				for (int count = 0; logThread.requesting && count < 100; count++) {
					try {
						System.out.println("\nWaiting....");
						Thread.sleep(1000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
				// Only on success does the app show the table, start the purchase-alert poller
				// with the possibly rewritten URLs, and save the trimmed credentials for the next
				// start.
				if (logThread.result) {

					myDisplay.setCurrent(mainForm);
					mainForm.startUpdating(dataReceiverURL, symbolReceiverURL,
							userName.getString(), password.getString(),
							getImeiNumber());

					PurchaseAlertThread pThread = new PurchaseAlertThread(
							purchaseAlertUrl, lastAlertIdUrl,
							userName.getString(), password.getString(),
							getImeiNumber());
					pThread.start();

					// login success -- save userid and password in database
					try {
						db.save("mydatabase", userName
								.getString().trim()
								+ "|" + password.getString().trim());
					} catch (Exception e) {
						System.out.println("\nERRRRdb::" + e.getMessage());
						e.printStackTrace();
					}

				} else {
					// connectionStatus tells a rejected login (the server answered) apart from a
					// failed connection; each case gets a 4-second alert, after which the display
					// goes back to the login form.
					if (logThread.connectionStatus) {
						Alert al = new Alert("Info",
								"    Invalid UserName or Password.", null,
								AlertType.INFO);
						al.setTimeout(4000);
						myDisplay.setCurrent(al);
					}

					else {
						Alert al = new Alert("ERROR:", "    Server Error.",
								null, AlertType.ERROR);
						al.setTimeout(4000);
						myDisplay.setCurrent(al);
					}

				}
			}
		}

		// isRunning is cleared before exit so the table's update loop can see it and stop.
		if (command == exitCommand && displayable == mainForm) 
			{
				mainForm.isRunning = false;
				notifyDestroyed();
			}

		// The handler waits on requesting with no round limit, then on success clears isRunning
		// and goes back to the login form; on failure the table stays active so the user can try
		// again.
		if (command == logoutCommand && displayable == mainForm) {
			try {

				LogoutThread logoutTh = new LogoutThread(logoutUrl, userName
						.getString(), password.getString(), getImeiNumber());
				logoutTh.start();

				while (logoutTh.requesting) {
					try {
						System.out.println("\nWaiting....");
						Thread.sleep(1000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}

				if (logoutTh.result) {
					mainForm.isRunning = false;
					myDisplay.setCurrent(authForm);
				} else {
					Alert al = new Alert("Info",
							"     Error Occured while log out."
									+ "Please logout again.", null,
							AlertType.INFO);
					al.setTimeout(4000);
					myDisplay.setCurrent(al);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		if (command == exitCommand && displayable == authForm) {
			notifyDestroyed();
		}

		// Settings Button Clicked
		if (command == settingsCommand && displayable == authForm) {
			myDisplay.setCurrent(settingsForm);
		}

		if (command == changeThemeCommand && displayable == mainForm) {

			myDisplay.setCurrent(changeThemeForm);
		}

		if (command == viewSelColsCommand && displayable == mainForm) {

			myDisplay.setCurrent(viewSelColForm);
		}

		if (command == viewSelItemsCommand && displayable == mainForm) {
			myDisplay.setCurrent(viewSelRowForm);
		}

		if (command == orderItemsCommand && displayable == mainForm) {
			myDisplay.setCurrent(itemsList);
		}

		// save to db
		if (command == backCommand && displayable == itemsList) {
			System.out.println(" inside ordering........");
			// Records the order the user arranged on the list, both in memory and as a
			// comma-joined record; for example [Gold, Silver] saves "Gold,Silver", and an empty
			// list saves "".
			rowItemsList = new String[itemsList.size()];
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < itemsList.size(); j++) {
				rowItemsList[j] = itemsList.getString(j);
				sb.append(itemsList.getString(j));
				sb.append(",");
			}
			// Drops the trailing comma left by the loop, and only when at least one item was
			// appended.
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			System.out.println("String is:" + sb);
			try {
				db.save("rowOrderSettingDb", sb.toString());
			} catch (RecordStoreException e) {

				e.printStackTrace();
			}
			myDisplay.setCurrent(mainForm);
		}

		// Swaps the selected item with the one below it. For [A,B,C] with A selected, A goes into
		// slot 1 to give [A,A,C], then B goes into slot 0 to give [B,A,C], and slot 1 is selected
		// so the moved item stays highlighted.
		if (command == moveDownCommand && displayable == itemsList) {

			int index = itemsList.getSelectedIndex();
			// The last item has no item below it, and index -1 means nothing is selected; both
			// cases are ignored.
			if (index >= 0 && index < itemsList.size() - 1) {
				String firstItem = itemsList.getString(index);
				index++;
				String secondItem = itemsList.getString(index);

				itemsList.delete(index);
				itemsList.insert(index, firstItem, null);
				System.out.println("\n\n>>>>obj:" + itemsList);
				--index;
				itemsList.delete(index);
				itemsList.insert(index, secondItem, null);
				++index;
				itemsList.setSelectedIndex(index, true);

			}
		}
		// Mirrors the move-down swap. For [A,B,C] with B selected, B goes into slot 0 to give
		// [B,B,C], then A goes into slot 1 to give [B,A,C], and slot 0 is selected.
		if (command == moveUpCommand && displayable == itemsList) {

			int index = itemsList.getSelectedIndex();
			if (index > 0) {
				String firstItem = itemsList.getString(index);
				String secondItem = itemsList.getString(--index);
				itemsList.delete(index);
				itemsList.insert(index, firstItem, null);
				System.out.println("\n\n>>>>obj:" + itemsList);
				++index;
				itemsList.delete(index);
				itemsList.insert(index, secondItem, null);
				--index;
				itemsList.setSelectedIndex(index, true);

			}
		}

		if (command == showCastingRateCommand && displayable == mainForm) {
			myDisplay.setCurrent(showCastingForm);
		}

		if (command == backCommand && displayable == showCastingForm) {
			myDisplay.setCurrent(mainForm);
		}

		// Rebuilds the order list from scratch with the checked rows in choice-group order, so any
		// order set earlier on itemsList is lost.
		if (command == backCommand && displayable == viewSelRowForm) {
			int k = 0;
			System.out.println("\n\n>>>>here.....");
			// A new List object replaces the old one, so its commands and listener must be
			// attached again or the ordering screen would not respond.
			itemsList = new List("Select Items Order", List.IMPLICIT);
			itemsList.addCommand(backCommand);
			itemsList.addCommand(moveUpCommand);
			itemsList.addCommand(moveDownCommand);
			itemsList.setCommandListener(this);
			for (int i = 0; i < chgrpSelRows.size(); i++) {
				if (chgrpSelRows.isSelected(i)) {
					itemsList.insert(k, chgrpSelRows.getString(i), null);
					k++;
				}

			}

			// k counts the checked rows, so the array holds exactly the rows just inserted.
			rowItemsList = new String[k];
			for (int j = 0; j < k; j++) {
				rowItemsList[j] = itemsList.getString(j);
			}

			myDisplay.setCurrent(mainForm);
		}

		// Moves the selectColsArr entries of checked columns to the front of viewSelColsArr.
		// Checking columns 0 and 2 of 3 gives [sel[0], sel[2], 0]. Each slot i is cleared before
		// it may be written, and k never exceeds i, so no entry is cleared after it was written.
		if (command == backCommand && displayable == viewSelColForm) {

			int k = 0;

			for (int i = 0; i < chgrpSelCols.size(); i++) {
				TableCanvas.viewSelColsArr[i] = 0;
				if (chgrpSelCols.isSelected(i)) {
					TableCanvas.viewSelColsArr[k] = TableCanvas.selColsArr[i];
					k++;
				}
				System.out.println(" " + chgrpSelCols.getString(i) + "  :"
						+ chgrpSelCols.isSelected(i));
			}

			myDisplay.setCurrent(mainForm);
		}

		if (command == backCommand && displayable == changeThemeForm) {
			try {

				// Case numbers follow the order of the theme labels; the default, which also
				// covers index -1 when nothing is selected, uses the colours of case 0.
				switch (chgrpTheme.getSelectedIndex()) {
				case 0:
					SystemParameters.TBL_BK_COLOR = SystemParameters.TBL_WHITE;
					SystemParameters.TBL_FONT_COLOR = SystemParameters.TBL_BLACK;
					SystemParameters.TBL_CHANGE_UP_COLOR = SystemParameters.TBL_GREEN;
					break;

				case 1:
					SystemParameters.TBL_BK_COLOR = SystemParameters.TBL_WHITE;
					SystemParameters.TBL_FONT_COLOR = SystemParameters.TBL_BLACK;
					SystemParameters.TBL_CHANGE_UP_COLOR = SystemParameters.TBL_BLUE;
					break;
				case 2:
					SystemParameters.TBL_BK_COLOR = SystemParameters.TBL_YELLOW;
					SystemParameters.TBL_FONT_COLOR = SystemParameters.TBL_BLACK;
					SystemParameters.TBL_CHANGE_UP_COLOR = SystemParameters.TBL_BLUE;
					break;
				case 3:
					SystemParameters.TBL_BK_COLOR = SystemParameters.TBL_YELLOW;
					SystemParameters.TBL_FONT_COLOR = SystemParameters.TBL_BLACK;
					SystemParameters.TBL_CHANGE_UP_COLOR = SystemParameters.TBL_GREEN;
					break;
				case 4:
					SystemParameters.TBL_BK_COLOR = SystemParameters.TBL_BLACK;
					SystemParameters.TBL_FONT_COLOR = SystemParameters.TBL_WHITE;
					SystemParameters.TBL_CHANGE_UP_COLOR = SystemParameters.TBL_GREEN;
					break;
				case 5:
					SystemParameters.TBL_BK_COLOR = SystemParameters.TBL_BLACK;
					SystemParameters.TBL_FONT_COLOR = SystemParameters.TBL_WHITE;
					SystemParameters.TBL_CHANGE_UP_COLOR = SystemParameters.TBL_BLUE;
					break;

				default:
					SystemParameters.TBL_BK_COLOR = SystemParameters.TBL_WHITE;
					SystemParameters.TBL_FONT_COLOR = SystemParameters.TBL_BLACK;
					SystemParameters.TBL_CHANGE_UP_COLOR = SystemParameters.TBL_GREEN;
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				// This runs in finally, so the table comes back even if applying a colour throws.
				myDisplay.setCurrent(mainForm);
			}
		}

		// save settings
		if (command == backCommand && displayable == settingsForm) {
			// The steps run in order under one catch: refresh interval and IP are saved first,
			// then numbers are parsed and the rest saved. An exception at any step skips the steps
			// after it and only prints a message.
			try{
			db.save("refRateDb", refreshTime
					.getString().trim());
			db
					.save("ipDb", ipText
							.getString().trim());
			SystemParameters.SERVER_IP = ipText
					.getString().trim();
			System.out.println("\n in save settings: ref time:::"
					+ SystemParameters.REFRESH_RATE);
			// Parsed after saving, so a non-numeric interval is already stored and will be parsed
			// again in startApp.
			SystemParameters.REFRESH_RATE = Integer.parseInt(refreshTime
					.getString().trim());

			// Turns the choice index back into a Font constant, which is what gets stored and what
			// startApp switches on.
			switch (chgrpFontSize.getSelectedIndex()) {
			case 0: // small font
				SystemParameters.TBL_FONT_SIZE = Font.SIZE_SMALL;
				break;

			case 1: // medium font
				SystemParameters.TBL_FONT_SIZE = Font.SIZE_MEDIUM;
				break;

			case 2: // large font
				SystemParameters.TBL_FONT_SIZE = Font.SIZE_LARGE;
				break;

			default:
				SystemParameters.TBL_FONT_SIZE = Font.SIZE_MEDIUM;
				break;

			}
			System.out.println("\n in save settings: font:::"
					+ SystemParameters.TBL_FONT_SIZE);
			db.save("fontSettingDb",
					String.valueOf(SystemParameters.TBL_FONT_SIZE));

			SystemParameters.NO_OF_COLUMNS_TOSHOW = Integer
					.parseInt(noOfColumnsToShow.getString().trim());

			SystemParameters.NO_OF_ROWS_TOSHOW = Integer
					.parseInt(noOfRowsToShow.getString().trim());
			// Saved as "columns|rows" in the format startApp splits at '|'.
			db.save("rowcolSettingDb",
					noOfColumnsToShow.getString().trim() + "|"
							+ noOfRowsToShow.getString().trim());
			}catch(Exception e){
				System.out.println("ERROR22::"+e.getMessage());
			}
			// Settings are reached only from the login form, so Done always goes back there.
			myDisplay.setCurrent(authForm);
		}

		// Clearing the flag lets generateAlert show purchase alerts again.
		if (command == backCommand && displayable == allAlertsForm) {
			myDisplay.setCurrent(mainForm);
			isAllAlertVisible = false;
		}

		// The flag is set before the form is built so alerts cannot cover it; a new form each time
		// means results never pile up across visits.
		if (command == getAllAlertCommand && displayable == mainForm) {
			isAllAlertVisible = true;
			allAlertsForm = new Form("All Alerts");
			allAlertsForm.addCommand(backCommand);
			allAlertsForm.setCommandListener(this);
			// The request runs on its own thread, and the form shows at once and gains items as
			// the thread appends them.
			Thread allAlertsThread = new Thread(new Runnable() {
				public void run() {
					String dataReceived = null;
					HttpConnection c = null;
					try {

						if (getAllAlertsUrl != null) {
							c = (HttpConnection) Connector.open(
									getAllAlertsUrl, Connector.READ_WRITE, true);

							// Setting the Request Method Type
							c.setRequestMethod(HttpConnection.POST);

							// Content-Type is must to pass parameters in POST
							// Request
							c.setRequestProperty("Content-Type",
									"application/x-www-form-urlencoded");
							// The body is credentials encoded with the platform default charset,
							// and the length header counts those bytes.
							c.setRequestProperty("Content-length", ""
									+ credentials.getBytes().length);

							OutputStream out = c.openOutputStream();
							out.write(credentials.getBytes());
							out.flush();
							out.close();

							// The alerts arrive in the "LastAlert" response header, not the body,
							// as one string split by "<br />".
							dataReceived = c.getHeaderField("LastAlert");

							System.out.println("\nData:result:" + dataReceived);

							// lastIndex is the position of the final '<', and any text after it is
							// never shown.
							int lastIndex = dataReceived.lastIndexOf('<');
							String temp = null;
							int index = 0;
							// Each step goes to index+5, the '>' of the "<br />" just found, so
							// later pieces start at counter+1. For "A<br />B<br />" (lastIndex 8),
							// the pieces are "A" (0..1) and then "B" (7..8), and counter 13 ends
							// the loop.
							for (int counter = 0; counter < dataReceived
									.length(); counter = index + 5) {
								temp = null;

								index = dataReceived.indexOf("<br />", counter);

								// Once past the final '<', nothing is left to show.
								if (counter > lastIndex) {
									break;
								}

								// Only the first piece starts at 0; later pieces skip the '>' at
								// counter.
								if (index != -1 && index <= lastIndex) {
									if (counter == 0) {
										temp = dataReceived
												.substring(counter, index);
									} else {
										temp = dataReceived.substring(
												counter + 1, index);
									}
								} else {
									// With no separator at or before lastIndex, the rest up to the
									// final '<' is taken, and index is set so the next counter
									// passes lastIndex.
									temp = dataReceived.substring(counter + 1,
											lastIndex);
									index = lastIndex;
								}

								allAlertsForm.append(temp);
							}

						} // checking null
					} catch (Exception e) {
						e.printStackTrace();
					} finally {

						// The connection is closed in finally so it is released whether parsing
						// succeeds or throws.
						if (c != null) {
							try {
								c.close();
							} catch (IOException e) {

								e.printStackTrace();
							}
						}
					}

				}// run method
			});

			// The thread starts before the form is shown, and both happen before the handler
			// returns.
			allAlertsThread.start();
			myDisplay.setCurrent(allAlertsForm);

		}

	}

	// --- * generatealert
	public static void generateAlert(String message) {
		// While the all-alerts list is on screen, the alert is dropped, not queued.
		if (isAllAlertVisible) {
			return;
		} else {
			Alert buyAlert = new Alert("Buy Alert", message, null,
					AlertType.INFO);
			buyAlert.setTimeout(Alert.FOREVER);
			// The alert stays until the user dismisses it, then the display goes to the table,
			// whatever screen was showing before.
			myDisplay.setCurrent(buyAlert, mainForm);

			return;
		}
	}

}
