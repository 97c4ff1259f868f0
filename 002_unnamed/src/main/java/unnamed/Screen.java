package unnamed;

import java.util.Vector;

/** Holds Elements, and the animations that move them. */
public class Screen {

	static boolean idle;

	final Vector elements = new Vector();
	private final Timeline timeline = new Timeline();
	private Vector tasks;

	public final int getElementCount() {
		return elements.size();
	}

	public final Element getElement(int i) {
		return (Element) elements.elementAt(i);
	}

	public final void refresh() {
		timeline.update();
	}

	final Timeline getTimeline() {
		return timeline;
	}

	static void setIdle(boolean idle) {
		Screen.idle = idle;
	}

	static Vector getTasks(Screen screen) {
		return screen.tasks;
	}

	static void setTasks(Screen screen, Vector tasks) {
		screen.tasks = tasks;
	}

	/** Puts the new element in the old one's place. */
	final void reset(Element old, Element element, boolean flag) {
		elements.setElementAt(element, elements.indexOf(old));
	}
}
