/*
 * Keeps a screen's running animations in a vector; update wakes any thread waiting on this
 * timeline.
 */
package unnamed;

import java.util.Vector;

/** The animations running on a screen. */
final class Timeline {

	final Vector tasks = new Vector();

	final void remove(Selectable task) {
		tasks.removeElement(task);
	}

	final void stop(Selectable task) {
		tasks.removeElement(task);
	}

	final synchronized void update() {
		notifyAll();
	}
}
