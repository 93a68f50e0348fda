/*
 * Stand-in for the easytable library on PDFBox 1.8, which is not served here: a small working
 * replacement with only the members that LantaRen's PDF exporters call.
 */
package org.vandeseer.pdfbox.easytable;

import java.util.ArrayList;
import java.util.List;

/**
 * A table row; its n-th cell lies in the table's n-th column.
 */
public class Row {

	private final List<Cell> cells;

	private Row(List<Cell> cells) {
		this.cells = cells;
	}

	public List<Cell> getCells() {
		return cells;
	}

	public static class RowBuilder {

		private final List<Cell> cells = new ArrayList<>();

		public RowBuilder add(Cell cell) {
			cells.add(cell);
			return this;
		}

		public Row build() {
			return new Row(cells);
		}
	}
}
