package unnamed;

/** A running animation: enabled while it steps, and painted when selected. */
interface Selectable {

	boolean isEnabled();

	void handleSelect(Graphics g);
}
