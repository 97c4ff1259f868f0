/*
 * Holds table data as rows of column values plus column names, and notifies registered listeners
 * when a cell is set.
 */
package unnamed;

public class TableModel {

	private EventList listeners = new EventList();
	private boolean editable;
	Object[][] rows;
	String[] columnNames; 

	public int getRowCount() {
		return rows.length;
	}

	public int getColumnCount() {
		// Column count comes from the names, not from the rows.
		return columnNames.length;
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Out-of-range indices give an empty string instead of an exception.
	 */
	public Object getValueAt(int row, int col) {
        try {
            return rows[row][col];
        }
        catch (ArrayIndexOutOfBoundsException e) {
            return "";
        }
	}

	public void setValueAt(int row, int col, Object value) {
		rows[row][col] = value;
		// Listeners receive the column first, then the row.
		listeners.fireChanged(col, row);
	}

	public void addListener(Listener l) {
		listeners.add(l);
	}

	public void removeListener(Listener l) {
		listeners.remove(l);
	}

    /**
     * Not editable by default.
     */
    public TableModel(String[] columnNames, Object[][] rows) {
		this(columnNames, rows, false);
    }

	public TableModel(String[] columnNames, Object[][] rows, boolean editable) {
		this.rows = rows;
        this.columnNames = columnNames;
        this.editable = editable;
	}
}
