package unnamed;

/** An Element showing a text in a style. */
public class Widget extends Element {

	String text;
	private final Style style = new Style();

	public Widget(String text) {
		this.text = text;
	}

	public final Style getStyle() {
		return style;
	}
}
