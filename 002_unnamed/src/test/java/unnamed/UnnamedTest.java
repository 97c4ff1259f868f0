/*
 * Tests the unnamed package's parts directly: table parsing, item fetching by POST and GET from a
 * RatesStub, the link from a table model to its view, Box geometry, BitmapFont measuring and
 * drawing, Registry's store and right-to-left reordering, RowLoader, and TimedTask animation. The
 * headless device is started once so that MIDP Image and Graphics calls work. Config holds static
 * fields shared by every test; fetchItemsByPostAndByGet puts requestMethod back to POST in a
 * finally block.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import com.mellatix.liverates.RatesStub;

/** The features of the second part, with MicroEmulator's headless device serving MIDP. */
public class UnnamedTest {

	@BeforeClass
	public static void startDevice() {
		Headless.main(new String[0]);
	}

	/**
	 * Rows end with "<br />": first a time, then the header with each value column followed by its
	 * status column, then one line per item.
	 */
	static final String FEED = "10:00:00<br />Symbol,Bid,BidStatus,LTP,LTPStatus<br />"
			+ "GOLD,29500,1,29505.50,2<br />SILVER,41200,0,41215.25,1<br />";

	@Test
	public void parseTableFillsNamesValuesAndStatuses() {
		// Row 0 holds the labels "Time:" and "currentTime", row 1 the header names without the
		// status columns (Bid at 1, LTP at 2), and each data cell pairs a value with its status.
		String[][][] t = NetUtil.parseTable(FEED);
		assertEquals("Time:", t[0][0][0]);
		assertEquals("currentTime", t[0][1][0]);
		assertEquals("Bid", t[1][1][0]);
		assertEquals("LTP", t[1][2][0]);
		assertEquals("GOLD", t[2][0][0]);
		assertArrayEquals(new String[] { "29500", "1" }, t[2][1]);
		assertArrayEquals(new String[] { "41215.25", "1" }, t[3][2]);
		// the last line closed by another tag than the line-break one
		t = NetUtil.parseTable("10:00:00<br />Symbol,Bid,BidStatus<br />GOLD,29500,1<br>");
		assertArrayEquals(new String[] { "29500", "1" }, t[2][1]);
		// A trailing separator yields a last empty part, so "a,b," gives three parts; a string
		// without the separator comes back whole.
		assertArrayEquals(new String[] { "a", "b", "" }, NetUtil.split("a,b,", ","));
		assertArrayEquals(new String[] { "ab" }, NetUtil.split("ab", ","));
	}

	@Test
	public void fetchItemsByPostAndByGet() throws Exception {
		RatesStub server = new RatesStub();
		try {
			String url = server.baseUrl() + "NewGetSymbols.aspx?";
			String[] items = { "GOLD", "SILVER", "GOLDMINI", "SILVERMINI", "COPPER" };
			// Both request methods return the same five items; a wrong password gives null.
			assertArrayEquals(items, NetUtil.fetchItems(url, "username=demo&password=demo123&imei=1"));
			Config.requestMethod = "GET";
			assertArrayEquals(items, NetUtil.fetchItems(url, "username=demo&password=demo123&imei=1"));
			assertNull(NetUtil.fetchItems(url, "username=demo&password=wrong&imei=1"));
		} finally {
			Config.requestMethod = "POST";
			server.stop();
		}
	}

	@Test
	public void tableModelValuesReachTheViewThroughItsListener() {
		// Two columns and two rows; row 2 lies past the end and reads as "" rather than throwing.
		TableModel model = new TableModel(new String[] { "", "" }, new Object[][] { { "GOLD", "1" }, { "SILVER", "2" } });
		assertEquals("SILVER", model.getValueAt(1, 0));
		assertEquals("", model.getValueAt(2, 0));
		TableView view = MainPanel.getView(new MainPanel());
		view.setModel(model);
		model.setValueAt(1, 1, "3");
		// With two columns per row, element 3 is row 1, column 1, so the change reached the view
		// through its listener.
		assertEquals("3", ((Widget) view.getElement(3)).text);

		// Once the view holds a new model, edits to the old one no longer reach it: element 3
		// keeps "2".
		view.setModel(new TableModel(new String[] { "", "" }, new Object[][] { { "GOLD", "1" }, { "SILVER", "2" } }));
		model.setValueAt(1, 1, "4");
		assertEquals("2", ((Widget) view.getElement(3)).text);
	}

	@Test
	public void boxContainsAndPlaces() {
		// Box(10, 10, 20, 20) spans 10 to 30: the point (30, 30) is inside, (9, 20) is not, and
		// the rect (15, 15, 20, 5) reaches 35, past the edge.
		Box box = new Box(10, 10, 20, 20);
		assertTrue(box.containsRect(10, 10, 20, 20));
		assertFalse(box.containsRect(15, 15, 20, 5));
		assertTrue(box.containsPoint(30, 30));
		assertFalse(box.containsPoint(9, 20));
		assertTrue(box.intersects(25, 25, 10, 10));
		assertFalse(box.intersects(40, 10, 5, 5));
		assertFalse(box.intersects(0, 15, 5, 5));
		// A rect of zero width does not intersect even when it lies inside.
		assertFalse(box.intersects(15, 15, 0, 5));
	}

	@Test
	public void bitmapFontMeasuresAndDrawsInTheGraphicsColour() {
		// glyph strip: 'a' is its column 0, 'b' its columns 2 and 3; red is ink
		int[] strip = { 0xff0000, 0, 0xff0000, 0xff0000, 0xff0000, 0, 0xff0000, 0xff0000 };
		// Offsets {0, 2} and widths {2, 2} give each letter two strip columns; a char absent from
		// "ab" measures 0, so "abz" is 2 + 2 + 0 = 4, and ("zab", 1, 2) measures "ab".
		BitmapFont font = new BitmapFont(Image.create(strip, 4, 2), new int[] { 0, 2 }, new int[] { 2, 2 }, "ab");
		assertEquals(2, font.getCharWidth('a'));
		assertEquals(0, font.getCharWidth('z'));
		assertEquals(4, font.getTextWidth("abz"));
		assertEquals(4, font.getTextWidth("zab", 1, 2));

		javax.microedition.lcdui.Image canvas = javax.microedition.lcdui.Image.createImage(5, 6);
		javax.microedition.lcdui.Graphics g = canvas.getGraphics();
		int[] colors = { 0x0000ff, 0xff0000, 0x0000ff };
		for (int i = 0; i < colors.length; i++) {
			g.setColor(colors[i]);
			// Each pass draws "ba", chars 1 and 2 of "zbaz", at x 1 and y 0, 2 or 4, so the ink
			// can be checked to take the graphics colour, not the strip's red.
			font.drawChars(new Graphics(g), "zbaz".toCharArray(), 1, 2, 1, i * 2);
		}
		int[] rgb = new int[5 * 6];
		canvas.getRGB(rgb, 0, 5, 0, 0, 5, 6);
		for (int i = 0; i < colors.length; i++) {
			// i * 2 * 5 is the first pixel of line y = i * 2 in the 5-wide image.
			int row = i * 2 * 5;
			// x 0: left of the text; x 1-2: 'b'; x 3: 'a'; x 4: the blank column of 'a'
			assertEquals(0xffffff, rgb[row] & 0xffffff);
			assertEquals(colors[i], rgb[row + 1] & 0xffffff);
			assertEquals(colors[i], rgb[row + 2] & 0xffffff);
			assertEquals(colors[i], rgb[row + 3] & 0xffffff);
			assertEquals(0xffffff, rgb[row + 4] & 0xffffff);
		}
	}

	@Test
	public void registryKeepsValuesAndPutsRightToLeftRunsInVisualOrder() {
		Registry registry = Registry.getInstance();
		// put returns the key to get the value back with; get(null) gives null.
		Object key = registry.put("glyphs");
		assertEquals("glyphs", registry.get(key));
		assertNull(registry.get(null));
		assertTrue(registry.needsTransform('\u05d0'));
		assertFalse(registry.needsTransform('a'));
		// The three Hebrew letters come out in reverse, while the Latin letters, the spaces and
		// the digit stay where they were.
		assertEquals("ab \u05d2\u05d1\u05d0 1", registry.transform("ab \u05d0\u05d1\u05d2 1"));
	}

	@Test
	public void rowLoaderFillsTheMainPanelView() {
		Style cellStyle = new Style();
		cellStyle.setBrush(new Brush(0xeeeeee));
		cellStyle.font = new Font() {
		};
		Config.cellStyle = cellStyle;
		MainPanel panel = new MainPanel();
		// Status "1" gives a value cell statusColor1 and "0" gives statusColor0, while names take
		// cellStyle's brush; COPPER's null value shows "0" with a brush of colour 0.
		new RowLoader(panel, new String[][] { { "GOLD", "29500", "1" }, { "SILVER", "41200", "0" }, { "COPPER", null, null } }).run();

		TableView view = MainPanel.getView(panel);
		assertEquals(6, view.getElementCount());
		int[] brushes = { 0xeeeeee, Config.statusColor1, 0xeeeeee, Config.statusColor0, 0xeeeeee, 0 };
		String[] texts = { "GOLD", "29500", "SILVER", "41200", "COPPER", "0" };
		for (int i = 0; i < 6; i++) {
			Widget cell = (Widget) view.getElement(i);
			assertEquals(texts[i], cell.text);
			assertEquals(brushes[i], cell.getStyle().brush.color);
			assertSame(cellStyle.font, cell.getStyle().font);
		}
		assertTrue(MainPanel.loaded);
	}

	@Test
	public void timedTaskMovesTheElementsAlongTheirChannelsThenEnds() throws Exception {
		Screen screen = new Screen();
		Element a = new Element(), b = new Element();
		a.attach(screen);
		b.attach(screen);
		Channel[][] cells = new Channel[4][];
		for (int i = 0; i < 4; i++) {
			// cells[i] drives one property per element: row 0 ends at a.x 100, row 3 at a.height
			// 103 and b.height 13, each over 300 ms.
			cells[i] = new Channel[] { new Channel(0, 100 + i, 300), new Channel(50, 10 + i, 300) };
		}
		TimedTask task = new TimedTask(screen, 300, cells);
		screen.getTimeline().tasks.addElement(task);
		Thread runner = new Thread(task);
		runner.start();

		assertFalse(task.isEnabled());
		assertTrue(a.x < 100 && b.x > 10);
		// Calls isEnabled every 20 ms, for up to 2 s, until the task has left the timeline.
		for (int i = 0; i < 100 && screen.getTimeline().tasks.size() > 0; i++) {
			Thread.sleep(20);
			task.isEnabled();
		}
		assertEquals(0, screen.getTimeline().tasks.size());
		// Once it has run its course the task is gone from the timeline and Screen.idle is true.
		assertTrue(Screen.idle);
		assertEquals(100, a.x);
		assertEquals(103, a.height);
		assertEquals(13, b.height);
		runner.join(1000);
		assertFalse(runner.isAlive());

		// a task ended early leaves the timeline and lets its runner go
		TimedTask stopped = new TimedTask(screen, 60000, cells);
		screen.getTimeline().tasks.addElement(stopped);
		runner = new Thread(stopped);
		runner.start();
		stopped.handleSelect(new Graphics(javax.microedition.lcdui.Image.createImage(1, 1).getGraphics()));
		stopped.finish();
		runner.join(1000);
		assertFalse(runner.isAlive());
		assertEquals(0, screen.getTimeline().tasks.size());
	}
}
