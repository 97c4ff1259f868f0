/*
 * Builds one Widget per model cell, row by row, and rewrites a widget's text when the model
 * reports that cell changed.
 */
package unnamed;

/** The rates view: one Widget a cell of its model, row after row. */
final class TableView extends Screen implements Listener {

	private TableModel model;

	final void setModel(TableModel model) {
		if (this.model != null) {
			this.model.removeListener(this);
		}
		this.model = model;
		elements.removeAllElements();
		for (int row = 0; row < model.getRowCount(); row++) {
			for (int col = 0; col < model.getColumnCount(); col++) {
				new Widget(String.valueOf(model.getValueAt(row, col))).attach(this);
			}
		}
		model.addListener(this);
	}

	/**
	 * Cell column 1, row 2 of a 3-column model is element 2*3+1 = 7.
	 */
	public final void changed(int col, int row) {
		((Widget) getElement(row * model.getColumnCount() + col)).text = String.valueOf(model.getValueAt(row, col));
		refresh();
	}
}
