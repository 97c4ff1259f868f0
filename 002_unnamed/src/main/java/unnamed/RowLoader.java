/*
 * Loads name, value and status rows into the MainPanel view as a two-column TableModel, then
 * styles each cell and marks the panel loaded. Each value cell gets a brush colour chosen from its
 * row's status code plus the value style; each label cell gets the label style.
 */
package unnamed;

final class RowLoader implements Runnable {

		private MainPanel panel;
		/**
		 * Each row is read at 0 for name, 1 for value and 2 for status, so every row needs at
		 * least three entries.
		 */
		private final String[][] rows;

		RowLoader(MainPanel panel,String[][] rows) {
			this.rows = rows;this.panel=panel;
		}
		
		public final void run() {
			try {
				final Object[][] values = new Object[rows.length][2];
				final String[] statuses = new String[rows.length];

				for (int i = 0; i < statuses.length; i++) {
					String name = rows[i][0];
					String status = rows[i][2];
					String value = rows[i][1];

					// Missing fields get defaults: an empty name, value "0" and status "2".
					if (name == null) {
						name = "";
					}

					if (value == null) {
						value = "0";
					}

					if (status == null) {
						status = "2";
					}

					values[i][0] = name;
					values[i][1] = value;
					statuses[i] = status;
				}

				MainPanel.getView(panel).setModel(new TableModel(new String[]{
				    "", ""
				}, values));

				// Two elements per row, label then value, so odd indices are value cells: 3 rows
				// give elements 0 to 5 with values at 1, 3 and 5.
				int noElementsModel = statuses.length << 1;
				int statusIndex = 0;
			
				for (int i = 0; i < noElementsModel; i++) {
					Element element = MainPanel.getView(panel).getElement(i);

					if (element instanceof Widget) {
						Widget formCell = (Widget)element;
					
						if (i % 2 != 0) {
							int c = 0;
							
							// Status "0" and "1" pick colours from Config; any other status keeps
							// colour 0.
							if (statuses[statusIndex].equals("0")) {
								c = Config.statusColor0;
							}
							else if (statuses[statusIndex].equals("1")) {
								c = Config.statusColor1;
							}												
							
						    formCell.getStyle().setBrush(new Brush(c));
							Graphics.styleValueCell(formCell, Config.cellStyle);
							statusIndex++;
						}
						else {
							Graphics.styleLabelCell(formCell, Config.cellStyle);
						}
					}
				}

				MainPanel.getView(panel).refresh();
				// Set only after the refresh; an exception skips it.
				MainPanel.loaded = true;
			}
            catch (Exception e) {
				e.printStackTrace();
			}						
		}
	}
