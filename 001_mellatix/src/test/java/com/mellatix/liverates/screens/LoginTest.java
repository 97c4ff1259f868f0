/*
 * Drives the Login MIDlet through its screens in MicroEmulator's headless device against one
 * RatesStub server, started before the first test and stopped after the last. Helpers fill the
 * settings form and log in by setting fields and pressing commands through Phone, then poll the
 * live table or the shown screen, since the app updates them from its own threads. Each test
 * starts a fresh app with Phone.start, directly or through loggedIn, which with true forgets the
 * record stores; changes made to the server's data files persist for later tests.
 */
package com.mellatix.liverates.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.mellatix.liverate.util.SystemParameters;
import com.mellatix.liverates.RatesStub;
import com.mellatix.liverates.db.Database;

/** The app's features, run from Login in MicroEmulator's headless device against the stand-in server. */
public class LoginTest {

	/**
	 * Shared by every test in the class, including whatever edits to its data files earlier tests
	 * made.
	 */
	static RatesStub server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new RatesStub();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Throws ClassCastException if the item at that index is not a TextField.
	 */
	static String field(Form form, int item) {
		return ((TextField) form.get(item)).getString();
	}

	/** Settings: refresh interval, server ip (ticked), columns and rows; then Done. */
	static void settings(String refresh, String ip, String cols, String rows) throws Exception {
		Phone.press(Login.authForm, "Settings");
		Form f = Login.settingsForm;
		((TextField) f.get(0)).setString(refresh);
		((TextField) f.get(1)).setString(ip);
		((ChoiceGroup) f.get(2)).setSelectedIndex(0, true);
		((TextField) f.get(3)).setString(cols);
		((TextField) f.get(4)).setString(rows);
		Phone.press(f, "Done");
	}

	static Displayable login(String user, String password) throws Exception {
		((TextField) Login.authForm.get(0)).setString(user);
		((TextField) Login.authForm.get(1)).setString(password);
		Phone.press(Login.authForm, "Login");
		// Returns whichever shows first within 5 s, the live table or an Alert, so callers tell
		// success from a failure message by what comes back.
		return Phone.showing(Login.mainForm, Alert.class);
	}

	/** A fresh app, logged in as demo; gives the first table the server sent. */
	static String[][][] loggedIn(String refresh, String cols, String rows) throws Exception {
		Phone.start(true);
		settings(refresh, "localhost:" + server.port, cols, rows);
		assertSame(Login.mainForm, login("demo", "demo123"));
		// "Symbol" at row 1, column 0 marks that a parsed table with its header row has arrived.
		return tableWhere(1, 0, "Symbol");
	}

	/** Waits up to 10 s for the table's cell [row][col] to read text. */
	static String[][][] tableWhere(int row, int col, String text) throws InterruptedException {
		// 200 polls of 50 ms give the 10 s limit; data is read afresh on each poll because it may
		// be replaced between polls.
		for (int i = 0; i < 200; i++) {
			String[][][] data = Login.mainForm.table.data;
			// Each cell is an array whose element 0 is the shown text; the tests below read
			// element 1 as the cell's status.
			if (data != null && data.length > row && text.equals(data[row][col][0])) {
				return data;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the table never read " + text + " at " + row + "," + col);
	}

	static String alertText(Object screen) {
		return ((Alert) screen).getString().trim();
	}

	/** Paints the live table; gives how many of its pixels have the colour. */
	static int pixels(int color) {
		Image image = Image.createImage(Login.mainForm.getWidth(), Login.mainForm.getHeight());
		Login.mainForm.paint(image.getGraphics());
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		int count = 0;
		for (int i = 0; i < rgb.length; i++) {
			if ((rgb[i] & 0xffffff) == color) {
				count++;
			}
		}
		return count;
	}

	static void key(int gameAction, int times) {
		for (int i = 0; i < times; i++) {
			// The game action is turned into the device's key code first, since keyPressed takes a
			// key code.
			Login.mainForm.keyPressed(Login.mainForm.getKeyCode(gameAction));
		}
	}

	@Test
	public void startOpensTheLoginFormWithWhatIsSaved() throws Exception {
		Phone.start(true);
		assertSame(Login.authForm, Phone.showing(Login.authForm));
		Form f = Login.settingsForm;
		// With cleared stores the form shows refresh 1, columns 3, rows 8 and index 1 ticked in
		// item 5.
		assertEquals("1", field(f, 0));
		assertEquals("3", field(f, 3));
		assertEquals("8", field(f, 4));
		assertEquals(1, ((ChoiceGroup) f.get(5)).getSelectedIndex());

		// Saving "user|password" under "mydatabase" and restarting without clearing brings the
		// login form up pre-filled.
		new Database().save("mydatabase", "demo|demo123");
		Phone.start(false);
		assertEquals("demo", field(Login.authForm, 0));
		assertEquals("demo123", field(Login.authForm, 1));
	}

	@Test
	public void settingsAreSavedForTheNextStart() throws Exception {
		Phone.start(true);
		((ChoiceGroup) Login.settingsForm.get(5)).setSelectedIndex(2, true);
		settings("2", "localhost:1234", "4", "5");
		assertSame(Login.authForm, Phone.showing(Login.authForm));

		Phone.start(false);
		Form f = Login.settingsForm;
		assertEquals("2", field(f, 0));
		assertEquals("localhost:1234", field(f, 1));
		assertEquals("4", field(f, 3));
		assertEquals("5", field(f, 4));
		assertEquals(2, ((ChoiceGroup) f.get(5)).getSelectedIndex());
		assertEquals(16, SystemParameters.TBL_FONT_SIZE);
		assertEquals("localhost:1234", SystemParameters.SERVER_IP);

		// a cleared column count is not saved, and the next start still opens
		settings("2", "localhost:1234", "", "5");
		Phone.start(false);
		assertEquals("4", field(Login.settingsForm, 3));
	}

	@Test
	public void loginAnswersEachCase() throws Exception {
		Phone.start(true);
		// An empty user name is refused with an alert.
		assertEquals("Please Enter UserName.", alertText(login("", "")));

		int closed;
		// A ServerSocket bound to port 0 and closed at once leaves a port with nothing listening,
		// so the login post cannot connect and "Server Error." shows.
		try (ServerSocket free = new ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		settings("1", "localhost:" + closed, "3", "8");
		assertEquals("Server Error.", alertText(login("demo", "demo123")));

		settings("1", "localhost:" + server.port, "3", "8");
		assertEquals("Invalid UserName or Password.", alertText(login("demo", "wrong")));
		// A failed login leaves the credentials store empty; the successful login at the end is
		// what saves "demo|demo123".
		assertNull(new Database().load("mydatabase"));

		// reserved characters in the name and password reach the server as typed
		server.append("users.txt", "a&b,p+q%r=s");
		assertSame(Login.mainForm, login("a&b", "p+q%r=s"));
		tableWhere(1, 0, "Symbol");
		Phone.press(Login.mainForm, "Log-out");
		assertSame(Login.authForm, Phone.showing(Login.authForm));

		assertSame(Login.mainForm, login("demo", "demo123"));
		assertEquals("demo|demo123", new Database().load("mydatabase"));
	}

	@Test
	public void liveTableRefreshesColoursScrollsAndStopsWhenLoggedInElsewhere() throws Exception {
		Phone.start(true);
		assertEquals(0, pixels(SystemParameters.TBL_CHANGE_UP_COLOR) + pixels(SystemParameters.TBL_RED));
		// Refresh 3 s, 2 columns, 3 rows.
		String[][][] table = loggedIn("3", "2", "3");
		assertEquals("GOLD", table[2][0][0]);
		assertEquals("29500", table[2][1][0]);
		// The row choice lists five entries, one per item the server sent.
		assertEquals(5, Login.chgrpSelRows.size());

		// The next refresh shows GOLD's new first value, with status "1" in that cell and "0" in
		// the next one.
		server.edit("rates.txt", "GOLD,", "GOLD,29600,29400,29505.50");
		table = tableWhere(2, 1, "29600");
		assertEquals("1", table[2][1][1]);
		assertEquals("0", table[2][2][1]);
		// Logging demo in straight at the server with another imei; the app then stops its table
		// and sets TableCanvas.alreadyLogged, as the checks below show.
		assertEquals("true", server.ask("Newclientlogin.aspx", "username=demo&password=demo123&imei=other", "Login"));
		// Waits up to 100 polls of 50 ms (5 s) for the table to stop.
		for (int i = 0; i < 100 && Login.mainForm.isRunning; i++) {
			Thread.sleep(50);
		}
		assertFalse(Login.mainForm.isRunning);
		assertTrue(TableCanvas.alreadyLogged);

		// 3 rows, 2 columns: GOLD's rise shows, its fall is one column to the right
		int up = SystemParameters.TBL_CHANGE_UP_COLOR, down = SystemParameters.TBL_RED;
		assertTrue(pixels(up) > 0);
		assertEquals(0, pixels(down));
		// One step right brings the fall-coloured column into view; nine steps down scroll GOLD's
		// row away so neither colour shows; nine up and one left restore the first view.
		key(Canvas.RIGHT, 1);
		assertTrue(pixels(down) > 0);
		key(Canvas.DOWN, 9);
		assertEquals(0, pixels(up) + pixels(down));
		key(Canvas.UP, 9);
		key(Canvas.LEFT, 1);
		assertTrue(pixels(up) > 0);
		assertEquals(0, pixels(down));
	}

	@Test
	public void themeColumnAndRowSettingsChangeTheTable() throws Exception {
		loggedIn("1", "3", "8");
		Phone.press(Login.mainForm, "Change Theme");
		((ChoiceGroup) Login.changeThemeForm.get(0)).setSelectedIndex(0, true);
		Phone.press(Login.changeThemeForm, "Done");
		assertEquals(SystemParameters.TBL_GREEN, SystemParameters.TBL_CHANGE_UP_COLOR);
		assertTrue(pixels(SystemParameters.TBL_WHITE) > pixels(SystemParameters.TBL_BLACK));

		Phone.press(Login.mainForm, "Column Settings");
		// With the first two columns unticked, LTP becomes the first value column, so the header
		// reads "LTP" at column 1 and GOLD's LTP 29505.50 sits under it.
		Login.chgrpSelCols.setSelectedIndex(0, false);
		Login.chgrpSelCols.setSelectedIndex(1, false);
		Phone.press(Login.viewSelColForm, "Done");
		String[][][] table = tableWhere(1, 1, "LTP");
		assertEquals("29505.50", table[2][1][0]);

		Phone.press(Login.mainForm, "Row Settings");
		// Unticking row 0, GOLD, moves SILVER up to the first data row, row 2.
		Login.chgrpSelRows.setSelectedIndex(0, false);
		Phone.press(Login.viewSelRowForm, "Done");
		assertEquals("SILVER", tableWhere(2, 0, "SILVER")[2][0][0]);
	}

	@Test
	public void orderOfItemsIsSavedAndUsedAtTheNextLogin() throws Exception {
		loggedIn("1", "3", "8");
		Phone.press(Login.mainForm, "Order Items");
		// GOLD moves down one and COPPER, at index 4, up one:
		// GOLD,SILVER,GOLDMINI,SILVERMINI,COPPER becomes SILVER,GOLD,GOLDMINI,COPPER,SILVERMINI,
		// saved as one comma-joined string.
		Login.itemsList.setSelectedIndex(0, true);
		Phone.press(Login.itemsList, "Move Down");
		Login.itemsList.setSelectedIndex(4, true);
		Phone.press(Login.itemsList, "Move Up");
		Phone.press(Login.itemsList, "Done");
		assertEquals("SILVER,GOLD,GOLDMINI,COPPER,SILVERMINI", new Database().load("rowOrderSettingDb"));
		assertEquals("GOLD", tableWhere(2, 0, "SILVER")[3][0][0]);

		Phone.press(Login.mainForm, "Log-out");
		// A new login in the same app run uses the saved order: SILVER first at row 2 and COPPER
		// at row 5.
		assertSame(Login.mainForm, login("demo", "demo123"));
		String[][][] table = tableWhere(1, 0, "Symbol");
		assertEquals("SILVER", table[2][0][0]);
		assertEquals("COPPER", table[5][0][0]);

		// an ordered item the server no longer sends leaves the rows after it in place
		server.edit("rates.txt", "GOLDMINI,", "PLATINUM,1,2,3");
		try {
			assertEquals("SILVERMINI", tableWhere(4, 0, "COPPER")[5][0][0]);
		} finally {
			server.edit("rates.txt", "PLATINUM,", "GOLDMINI,29480,29495,29490");
		}
	}

	@Test
	public void castingRatesAreAddedToTheLtpInTheTopRow() throws Exception {
		loggedIn("1", "3", "8");
		Phone.press(Login.mainForm, "Casting Rate Settings");
		// The gold rate is added to GOLD's LTP, 29505.50 + 100 = 29605.50 in row 0, column 1; the
		// silver rate of 5 is likewise added to SILVER's LTP to give 41220.25 in column 2.
		Login.goldRate.setString("100");
		Login.silverRate.setString("5");
		Login.viewCastingCh.setSelectedIndex(0, true);
		Phone.press(Login.showCastingForm, "Done");
		String[][][] table = tableWhere(0, 1, "29605.50");
		assertEquals("41220.25", table[0][2][0]);

		// an empty gold rate leaves the gold cell empty and the rest of the table parsed
		Phone.press(Login.mainForm, "Casting Rate Settings");
		Login.goldRate.setString("");
		Phone.press(Login.showCastingForm, "Done");
		// The gold cell becomes "", while the silver sum and SILVER at row 3 show the rest still
		// parsed.
		table = tableWhere(0, 1, "");
		assertEquals("41220.25", table[0][2][0]);
		assertEquals("SILVER", table[3][0][0]);
	}

	@Test
	public void allAlertsAreListedAndANewOnePopsUp() throws Exception {
		// Truncates alerts.txt to one line so the list holds exactly one entry.
		server.write("alerts.txt", "Buy GOLD below 29400\n");
		loggedIn("1", "3", "8");
		Phone.press(Login.mainForm, "GetAllAlerts");
		Form all = (Form) Phone.showing(Form.class);
		// Items are added after the form shows, so this polls up to 5 s for the first.
		for (int i = 0; i < 100 && all.size() == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, all.size());
		assertEquals("Buy GOLD below 29400", ((StringItem) all.get(0)).getText());
		Phone.press(all, "Done");

		// With refresh 1, waiting 2.5 s lets the alert poller record the current last id as its
		// baseline; appending sooner would make the new alert the baseline, and it would not pop
		// up.
		Thread.sleep(2500);
		server.append("alerts.txt", "Sell COPPER above 420");
		Alert alert = (Alert) Phone.showing(Alert.class);
		assertEquals("Buy Alert", alert.getTitle());
		assertEquals("Sell COPPER above 420", alert.getString());
	}

	@Test
	public void logoutEndsTheSessionAndExitEndsTheApp() throws Exception {
		loggedIn("1", "3", "8");
		Phone.press(Login.mainForm, "Log-out");
		assertSame(Login.authForm, Phone.showing(Login.authForm));
		// Once the session is closed, the server's data page answers "Already Logged" for demo.
		assertEquals("Already Logged", server.ask("NewMviewInfo.aspx", "username=demo&imei=null", "Data"));

		assertSame(Login.mainForm, login("demo", "demo123"));
		Phone.press(Login.mainForm, "Exit");
		assertFalse(Login.mainForm.isRunning);
		// Exit destroys the MIDlet, so the emulator's current MIDlet is no longer a Login.
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Login);
	}

	@Test
	public void databaseKeepsOneStringPerName() throws Exception {
		Phone.start(true);
		Database db = new Database();
		// An unknown name loads as null, a saved empty string comes back as "" rather than null,
		// and the second save replaces the first.
		assertNull(db.load("ipDb"));
		db.save("ipDb", "localhost:1");
		db.save("ipDb", "");
		assertEquals("", db.load("ipDb"));
	}
}
