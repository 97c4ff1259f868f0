package unnamed;

/** Hears that the value at a column and row of a table model changed. */
public interface Listener {

	void changed(int col, int row);
}
