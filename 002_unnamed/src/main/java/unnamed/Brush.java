/*
 * Holds one fixed colour value, passed through Style to cells.
 */
package unnamed;

public final class Brush {

	final int color;

	public Brush(int color) {
		this.color = color;
	}
}
