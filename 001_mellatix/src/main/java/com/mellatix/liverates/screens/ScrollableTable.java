/*
 * Paints a scrollable window over a grid whose cells hold text at index 0 and a status at index 1;
 * keyPressed moves that window by one row or column, and the next paint draws from the new first
 * row and column.
 */
package com.mellatix.liverates.screens;

import com.mellatix.liverate.util.SystemParameters;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the rates table in the theme colours, NO_OF_ROWS_TOSHOW rows and
 * NO_OF_COLUMNS_TOSHOW columns at a time, from the first shown row and column.
 */
public class ScrollableTable {

	String[][][] data;
	private int width;
	private int height;
	private int firstRow = 0;
	private int firstCol = 0;

	public ScrollableTable(String[][][] data, int width, int height) {
		this.data = data;
		this.width = width;
		this.height = height;
	}

	public void setData(String[][][] data) {
		this.data = data;
	}

	public void paint(Graphics g) {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				SystemParameters.TBL_FONT_SIZE);
		g.setFont(font);
		g.setColor(SystemParameters.TBL_BK_COLOR);
		g.fillRect(0, 0, width, height);
		if (data == null) {
			return;
		}
		// Near the end of the data fewer rows are drawn: 10 rows, 4 shown and firstRow 8 give 2.
		int rows = Math.min(SystemParameters.NO_OF_ROWS_TOSHOW, data.length
				- firstRow);
		int cols = Math.min(SystemParameters.NO_OF_COLUMNS_TOSHOW,
				data[0].length - firstCol);
		if (cols <= 0) {
			return;
		}
		int clipX = g.getClipX(), clipY = g.getClipY();
		int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		// Columns split the full width evenly: width 240 and 3 columns give 80 pixels each.
		int cellWidth = width / cols;
		int cellHeight = font.getHeight() + 4;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				String[] cell = data[firstRow + r][firstCol + c];
				int x = c * cellWidth, y = r * cellHeight;
				int textColor = SystemParameters.TBL_FONT_COLOR;
				// A status of "1" fills the cell with the rise colour and "0" with red, both with
				// white text; any other status keeps the plain background.
				if ("1".equals(cell[1]) || "0".equals(cell[1])) {
					g.setColor("1".equals(cell[1]) ? SystemParameters.TBL_CHANGE_UP_COLOR
							: SystemParameters.TBL_RED);
					g.fillRect(x, y, cellWidth, cellHeight);
					textColor = SystemParameters.TBL_WHITE;
				}
				g.setColor(SystemParameters.TBL_FONT_COLOR);
				g.drawRect(x, y, cellWidth, cellHeight);
				if (cell[0] != null) {
					g.setColor(textColor);
					// Clipping to the cell cuts off long text; the saved clip is restored so later
					// cells draw fully.
					g.clipRect(x, y, cellWidth, cellHeight);
					g.drawString(cell[0], x + 2, y + 2, Graphics.TOP
							| Graphics.LEFT);
					g.setClip(clipX, clipY, clipWidth, clipHeight);
				}
			}
		}
	}

	public void keyPressed(int gameAction) {
		if (data == null) {
			return;
		}
		if (gameAction == Canvas.UP && firstRow > 0) {
			firstRow--;
		} else if (gameAction == Canvas.DOWN
				&& firstRow + SystemParameters.NO_OF_ROWS_TOSHOW < data.length) {
			firstRow++;
		} else if (gameAction == Canvas.LEFT && firstCol > 0) {
			firstCol--;
		} else if (gameAction == Canvas.RIGHT
				&& firstCol + SystemParameters.NO_OF_COLUMNS_TOSHOW < data[0].length) {
			firstCol++;
		}
	}
}
