/*
 * Polls a quote server over HTTP POST on a background thread and draws the returned rate table
 * through a ScrollableTable. startUpdating stores the URLs and form bodies and then starts run,
 * which first fetches a comma-separated symbol list and fills the static selection lists on Login.
 * After that, run loops: POST, read the "Data" response header, turn it with parseData into a
 * [row][column][2] array, hand that to the table, repaint and sleep. Polling stops when isRunning
 * goes false or the server reports "Already Logged".
 */
package com.mellatix.liverates.screens;

import com.mellatix.liverate.util.SystemParameters;
import com.mellatix.liverates.db.Database;
import com.mellatix.liverates.threads.LoginThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStoreException;

public class TableCanvas extends Canvas implements Runnable {

	/**
	 * Set by parseData to one more than the number of kept lines.
	 */
	static int rows = 0;
	static int cols = 0;

	ScrollableTable table = null;

	private String dataReceived = null;

	public boolean isRunning = true;

	private String dataReceiverURL = null;

	private String dataToSend = null;

	private String currentTime;

	public static boolean alreadyLogged = false;

	public Thread t = null; // The background thread used for fetching data

	private String[][][] data = null;

	/**
	 * Header column indices of the displayed columns, with 0 marking an empty slot; 15 slots cap
	 * how many columns can be shown.
	 */
	public static int[] selColsArr;

	public static int[] viewSelColsArr;

	private String symbolReceiverURL = null;

	private String symbolRequestData = null;

	private String symbols = null;

	/**
	 * True until the first header has been parsed, so the column choices are appended to
	 * Login.chgrpSelCols only once.
	 */
	private boolean fillSymb = true;

	public TableCanvas() {
		// The table gets 22 pixels less width to leave room for the 10-pixel offset that paint
		// applies.
		this.table = new ScrollableTable(data, getWidth() - 22, getHeight());

		selColsArr = new int[15];

		viewSelColsArr = new int[15];

	}

	public void startUpdating(String url, String symbolUrl, String userName,
			String pass, String imei) {

		this.dataReceiverURL = url;

		this.dataToSend = ("username=" + LoginThread.encode(userName) + "&imei=" + imei);

		this.symbolReceiverURL = symbolUrl;

		this.symbolRequestData = LoginThread.credentials(userName, pass, imei);

		// Cleared so that a new session can poll again after an earlier "Already Logged" stop.
		alreadyLogged = false;

		isRunning = true;
		t = new Thread(this);
		t.start();
	}

	protected void keyPressed(int keyCode) {
		int gameAction = this.getGameAction(keyCode);

		// FIRE is ignored; every other game action is handed to the table for scrolling.
		if (gameAction != Canvas.FIRE) {
			table.keyPressed(gameAction);
			repaint();
		}
	}

	protected void paint(Graphics g) {

		g.setColor(SystemParameters.TBL_WHITE);
		g.setFont(Font.getDefaultFont());
		g.fillRect(0, 0, getWidth(), getHeight());

		g.translate(10, 10);

		table.paint(g);

		// Undoes the margin so that the next paint starts again from the canvas origin.
		g.translate(-10, -10);

	}

	private String[][][] parseData(String dataReceived) {

		String[][][] tempData = null;
		try {
			int lastIndex = 0, index = 0;

			String temp = null;

			int lineCount = 0;

			String[] lines = new String[100];

			lastIndex = dataReceived.lastIndexOf('<');
			// Stepping to index+5 lands on the '>' of "<br />", which is why later segments start
			// at i+1. Example: "T<br />H<br />G,1<br />" yields "T", "H" and "G,1".
			for (int i = 0; i < dataReceived.length(); i = index + 5) {

				temp = null;

				index = dataReceived.indexOf("<br />", i);

				if (i > lastIndex)
					break;

				if (index != -1 && index < lastIndex) {

					if (i == 0) {
						temp = dataReceived.substring(i, index);
					} else {

						temp = dataReceived.substring(i + 1, index);
					}
				} else {
					temp = dataReceived.substring(i + 1, lastIndex);
					index = lastIndex;
				}

				if (lineCount >= 2) {
					int tmpLen = Login.rowItemsList.length;

					for (int m = 0; m < tmpLen; m++) {
						if (temp != null
								&& temp.substring(0, temp.indexOf(",")).toLowerCase().equals(
										Login.rowItemsList[m].toLowerCase())) {

							lines[m + 2] = temp;
							lineCount++;
							break;
						}
					}
				} else {
					lines[lineCount] = temp;
					lineCount++;
				}
			}

			rows = lineCount + 1;

			System.out.println("rows::" + lineCount);

			int ltpIndex = 0;
			// cnt is the output row. It advances once per non-null line, so row 0 holds the time
			// and the gold and silver sums, row 1 the header, and rows 2 onward the data.
			int cnt = 0, colCount = 0;

			for (int k = 0; k < lines.length - 1; k++) {
				if (lines[k] == null)
					continue;

				if (k == 0 && lines[k] != null) {
					currentTime = lines[k];
				}

				if (k == 1 && lines[k] != null) {

					// ltpIndex is the first header column whose name contains "LTP" in any case;
					// it stays 0 if none does.
					String[] tempArr = split(lines[k], ",");
					int len = tempArr.length;

					for (int y = 0; y < len; y++) {
						if (tempArr[y] != null
								&& tempArr[y].toUpperCase().indexOf("LTP") != -1) {
							ltpIndex = y;
							break;
						}
					}
					System.out.println(" LTP index:" + ltpIndex);
					int x = 0;

					// Example: the header "Symbol,Bid,Ask,LTP,Status" records 1, 2 and 3 in both
					// arrays and appends Bid, Ask and LTP as selected choices.
					if (fillSymb) {
						for (int j = 1; j < len; j++) {
							if (tempArr[j] != null && tempArr[j].indexOf("Status") == -1) {

								Login.chgrpSelCols.append(tempArr[j], null);

								Login.chgrpSelCols.setSelectedIndex(x, true);

								selColsArr[x] = j;
								viewSelColsArr[x] = j;

								System.out.println(" sel index:" + j);
								x++;
							}
						}

						fillSymb = false;
					}

					// One column for the symbol plus one for each nonzero slot. A count of 2 is
					// raised to 3 so that row 0 has the column 2 cell that the silver sum is
					// written into.
					colCount = 1;
					for (int j = 0; j < viewSelColsArr.length; j++) {
						if (viewSelColsArr[j] != 0) {
							colCount++;
						}
					}

					if (colCount == 2) {
						colCount++;
					}
					tempData = new String[rows][colCount][2];

					int pos = 0;
					// Reading slot j-1 for column j assumes that the nonzero slots are packed at
					// the front of viewSelColsArr.
					for (int j = 0; j < colCount; j++) {

						if (j == 0) {
							tempData[0][pos][0] = "";
							tempData[cnt][pos][0] = tempArr[j];
							pos++;
						} else if (viewSelColsArr[j - 1] != 0) {
							tempData[0][pos][0] = "";
							tempData[cnt][pos][0] = tempArr[viewSelColsArr[j - 1]];

							pos++;
						}
					}
				}
				if (k > 1) {

					if (lines[k] != null) {

						String[] tempArr = split(lines[k], ",");

						int pos = 0;
						int len = viewSelColsArr.length;
						for (int j = 0; j < len; j++) {

							if (j == 0) {
								tempData[cnt][pos][0] = tempArr[j];
								pos++;

								// When the first viewCastingCh option is selected, a GOLD or
								// SILVER row's LTP is split at '.', and the integer part is added
								// to the user's rate. Example: "31250.50" plus "150" gives
								// "31400.50", written to row 0 column 1 for gold and column 2 for
								// silver.
								if (Login.viewCastingCh.isSelected(0)) {
									if (tempArr[j] != null && tempArr[j].equals("GOLD")) {
										int sm = 0;

										int indx = tempArr[ltpIndex].indexOf(".");
										String frac = "";

										System.out.println(" \ngold ==VAL:" + tempArr[ltpIndex]);

										if (indx != -1) {
											sm = Integer.parseInt(tempArr[ltpIndex].substring(0,
													indx));

											frac = tempArr[ltpIndex].substring(indx,
													tempArr[ltpIndex].length());

										} else
											sm = Integer.parseInt(tempArr[ltpIndex]);

										if (Login.goldRate.getString() != null && Login.goldRate.getString().length() > 0) {
											int goldRt = Integer.parseInt(Login.goldRate.getString());

											sm = sm + goldRt;

											// Gold is written only when a gold rate was entered,
											// while silver at 298 is written even without one,
											// showing the plain LTP.
											tempData[0][1][0] = String.valueOf(sm) + frac;
										}
									}
									if (tempArr[j] != null && tempArr[j].equals("SILVER")) {
										int sm = 0;

										int indx = tempArr[ltpIndex].indexOf(".");
										String frac = "";

										System.out.println(" \n silv==VAL:" + tempArr[ltpIndex]);

										if (indx != -1) {
											sm = Integer.parseInt(tempArr[ltpIndex].substring(0,
													indx));

											frac = tempArr[ltpIndex].substring(indx,
													tempArr[ltpIndex].length());

										} else
											sm = Integer.parseInt(tempArr[ltpIndex]);

										if (Login.silverRate.getString() != null && Login.silverRate.getString().length() > 0) {
											int silvRt = Integer.parseInt(Login.silverRate.getString());

											sm = sm + silvRt;
										}
										tempData[0][2][0] = String.valueOf(sm) + frac;

									}
								}
							} else if (viewSelColsArr[j - 1] != 0) {

								// Each data cell keeps the selected field in slot 0 and the field
								// right after it in slot 1.
								tempData[cnt][pos][0] = tempArr[viewSelColsArr[j - 1]];
								tempData[cnt][pos][1] = tempArr[viewSelColsArr[j - 1] + 1];
								pos++;
							}
						}
					}

				}
				cnt++;

			}

			// If no header line arrived, tempData is still null here; the exception is caught, and
			// null is returned.
			tempData[0][0][0] = currentTime;

			return tempData;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempData;
	}

	public void run() {
		HttpConnection connection = null;
		InputStream inputstream = null;

		// When no symbol list comes back, run ends without ever polling.
		symbols = getSymbolsList();

		if (symbols != null) {
			String[] strItem = split(symbols, ",");

			symbols = "<symbol>" + symbols + "<symbolend>";

			String rowItems = null;

			int iL = 0;
			Database dbRow = new Database();
			try {
				// A saved row order from the "rowOrderSettingDb" record takes precedence over the
				// server's symbol order.
				rowItems = dbRow.load("rowOrderSettingDb");

			} catch (RecordStoreException e1) {
				e1.printStackTrace();
			}
			if (rowItems != null && rowItems.length() > 0) {

				String[] strItemNames = split(rowItems, ",");
				iL = strItemNames.length;
				Login.rowItemsList = new String[iL];
				for (int k = 0; k < iL; k++) {
					Login.rowItemsList[k] = strItemNames[k];
				}
			} else {
				iL = strItem.length;
				Login.rowItemsList = new String[iL];
				for (int k = 0; k < iL; k++) {
					Login.rowItemsList[k] = strItem[k];
				}
			}

			// Every symbol is appended as selected to chgrpSelRows and to itemsList each time run
			// starts.
			for (int i = 0, len = strItem.length; i < len; i++) {
				Login.chgrpSelRows.append(strItem[i], null);

				Login.chgrpSelRows.setSelectedIndex(i, true);

				Login.itemsList.append(strItem[i], null);

			}

			while (isRunning) {
				dataReceived = new String();
				try {
					connection = (HttpConnection) Connector.open(dataReceiverURL,
							Connector.READ_WRITE, true);

					// set the connection parameters, content size in bytes

					connection.setRequestMethod(HttpConnection.POST);

					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");

					connection.setRequestProperty("Content-length", ""
							+ dataToSend.getBytes().length);

					OutputStream out = connection.openOutputStream();

					out.write(dataToSend.getBytes());
					out.flush();
					out.close();

					// The rate text comes from the "Data" response header, not the body. If that
					// header is missing, the indexOf call throws, and the loop retries without
					// sleeping.
					dataReceived = connection.getHeaderField("Data");

					System.out.println("\nData::" + dataReceived);

					if (dataReceived.indexOf("Already Logged") != -1) {
						alreadyLogged = true;
						repaint();
					}

					if (!alreadyLogged) {

						this.data = parseData(dataReceived);
						table.setData(this.data);
						repaint();
						// The pause happens only after a successful parse; REFRESH_RATE is in
						// seconds.
						Thread.sleep(SystemParameters.REFRESH_RATE * 1000);
					} else
						isRunning = false;

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (inputstream != null)
						try {
							inputstream.close();
						} catch (Exception e) {
						}
					if (connection != null)
						try {
							connection.close();
						} catch (Exception e) {
						}
				}
			}
		}
	}

	/**
	 * Only the first character of the delimiter is skipped, so the method suits single-character
	 * delimiters. Empty fields are kept: "a,,b" gives {"a","","b"}. On an exception, such as a
	 * null source, a 50-slot array of nulls is returned.
	 */
	private String[] split(String strSource, String strDlmter) {
		String[] strTempArray = new String[900];
		String[] strOutput = new String[50];
		String strTemp = new String("");
		int i = 0;
		int arrayIndex = 0;
		try {
			strTemp = strSource;
			do {
				i = strTemp.indexOf(strDlmter);
				if (i < 0) { // If no delimiter is found then it is the rest
								// of the string
					strTempArray[arrayIndex] = strTemp;
					break;
				}
				strTempArray[arrayIndex] = strTemp.substring(0, i);
				strTemp = strTemp.substring(i + 1, strTemp.length());
				arrayIndex++;
			} while (arrayIndex != 900);
			strOutput = new String[arrayIndex + 1];
			for (i = 0; i <= arrayIndex; i++)
				strOutput[i] = strTempArray[i];
		} catch (Exception e) {
			System.out.println("ERROR::split::" + e.getMessage());
			e.printStackTrace();
		}
		return strOutput;
	}

	/**
	 * Posts the login credentials to the symbol URL and returns the "Items" response header. It
	 * returns null when no URL is set or the request fails.
	 */
	public String getSymbolsList() {
		String result = null;
		HttpConnection connection = null;
		try {

			System.out.println(" symbol url::::::" + symbolReceiverURL);

			if (symbolReceiverURL != null) {
				connection = (HttpConnection) Connector.open(symbolReceiverURL, Connector.READ_WRITE,
						true);

				// set the connection parameters, content size in bytes

				connection.setRequestMethod(HttpConnection.POST);

				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");

				connection.setRequestProperty("Content-length", ""
						+ symbolRequestData.getBytes().length);

				OutputStream out = connection.openOutputStream();

				out.write(symbolRequestData.getBytes());
				out.flush();
				out.close();

				result = connection.getHeaderField("Items");

			}
			System.out.println("end symbol....");

		}

		catch (Exception e) {
			e.printStackTrace();
		} finally {

			// The connection is closed whether or not the request succeeded.
			if (connection != null) {
				try {
					connection.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
