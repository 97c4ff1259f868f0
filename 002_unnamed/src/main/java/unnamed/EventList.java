/*
 * Keeps change listeners in the order added; fireChanged tells each one, in that order, which
 * column and row changed.
 */
package unnamed;

import java.util.Vector;

final class EventList {

	private final Vector listeners = new Vector();

	final void add(Listener l) {
		listeners.addElement(l);
	}

	final void remove(Listener l) {
		listeners.removeElement(l);
	}

	final void fireChanged(int col, int row) {
		for (int i = 0; i < listeners.size(); i++) {
			((Listener) listeners.elementAt(i)).changed(col, row);
		}
	}
}
