package unnamed;

/** Draws on a MIDP Graphics; also styles the cells of a table. */
public final class Graphics {

	private final javax.microedition.lcdui.Graphics g;

	public Graphics(javax.microedition.lcdui.Graphics g) {
		this.g = g;
	}

	public final int getColor() {
		return g.getColor();
	}

	public final int getClipX() {
		return g.getClipX();
	}

	public final int getClipY() {
		return g.getClipY();
	}

	public final int getClipWidth() {
		return g.getClipWidth();
	}

	public final int getClipHeight() {
		return g.getClipHeight();
	}

	public final void clipRect(int x, int y, int width, int height) {
		g.clipRect(x, y, width, height);
	}

	public final void setClip(int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
	}

	public final void drawImage(Image image, int x, int y) {
		g.drawImage(image.image, x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
	}

	/** Gives a label cell the common cell style. */
	public static void styleLabelCell(Widget cell, Style cellStyle) {
		cell.getStyle().setBrush(cellStyle.brush);
		cell.getStyle().font = cellStyle.font;
	}

	/** Gives a value cell the common cell style, keeping the brush of its status. */
	public static void styleValueCell(Widget cell, Style cellStyle) {
		cell.getStyle().font = cellStyle.font;
	}
}
