/*
 * Callback that paints into a given Box on a Graphics.
 */
package unnamed;

public interface Placer {
	public void place(Graphics g, Box r);
 }
