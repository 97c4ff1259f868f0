/*
 * Holds the brush and font applied to a Widget's text.
 */
package unnamed;

public final class Style {

	Brush brush;
	Font font;

	public final void setBrush(Brush brush) {
		this.brush = brush;
	}
}
