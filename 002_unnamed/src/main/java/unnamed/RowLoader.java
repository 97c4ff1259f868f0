package unnamed;

final class RowLoader implements Runnable {

		private MainPanel panel;
		private final String[][] rows;

		RowLoader(MainPanel panel,String[][] rows) {
			this.rows = rows;this.panel=panel;
		}
		
		public final void run() {
			try {
				final Object[][] values = new Object[rows.length][2];
				final String[] statuses = new String[rows.length];

				for (int i = 0; i < statuses.length; i++) {
					String aux;					
					String aux1;
					String aux2;

					if ((aux =rows[i][0]) == null) {
						aux = "";
					}

					if ((aux2 = rows[i][1]) == null) {
						aux2 = "0";
					}

					if ((aux1 = rows[i][2]) == null) {
						aux1 = "2";
					}

					values[i][0] = aux;
					values[i][1] = aux2;
					statuses[i] = aux1;
				}

				(MainPanel.getView(panel)).setModel(new TableModel(new String[]{
				    "", ""
				}, values));

				int noElementsModel = statuses.length << 1;
				int statusIndex = 0;
			
				for (int i = 0; i < noElementsModel; i++) {
					Element element;

					if ((element = (MainPanel.getView(panel)).getElement(i)) instanceof Widget) {
						Widget formCell = (Widget)element;
					
						if (i % 2 != 0) {
							int c = 0;
							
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

				(MainPanel.getView(panel)).refresh();
				MainPanel.loaded = true;
			}
            catch (Exception e) {
				e.printStackTrace();
			}						
		}
	}
