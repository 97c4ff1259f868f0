/*
 * Wraps a MIDP image made from ARGB pixels with alpha kept, and reads its pixels back into int
 * arrays row by row.
 */
package unnamed;

/** ARGB pixels over a MIDP image. */
public final class Image {

	final javax.microedition.lcdui.Image image;

	private Image(javax.microedition.lcdui.Image image) {
		this.image = image;
	}

	public static Image create(int[] pixels, int width, int height) {
		return new Image(javax.microedition.lcdui.Image.createRGBImage(pixels, width, height, true));
	}

	public final int getWidth() {
		return image.getWidth();
	}

	public final int getHeight() {
		return image.getHeight();
	}

	/**
	 * Width doubles as scan length, so rows are packed without gaps starting at offset.
	 */
	public final void getPixels(int[] out, int offset, int x, int y, int width, int height) {
		image.getRGB(out, offset, width, x, y, width, height);
	}

	public final int[] toPixels() {
		int[] pixels = new int[getWidth() * getHeight()];
		getPixels(pixels, 0, 0, 0, getWidth(), getHeight());
		return pixels;
	}
}
