package unnamed;

/** The panel that holds the rates view. */
final class MainPanel {

	static boolean loaded;

	private final TableView view = new TableView();

	static TableView getView(MainPanel panel) {
		return panel.view;
	}
}
