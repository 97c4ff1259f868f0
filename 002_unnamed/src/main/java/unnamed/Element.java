package unnamed;

/** A thing with a position and a size on a Screen. */
public class Element {

	int x;
	int y;
	int width;
	int height;

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void attach(Screen screen) {
		screen.elements.addElement(this);
	}
}
