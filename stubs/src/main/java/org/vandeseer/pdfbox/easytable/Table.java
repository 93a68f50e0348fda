/*
 * Stand-in for the easytable library on PDFBox 1.8, which is not served here: a small working
 * replacement with only the members that LantaRen's PDF exporters call.
 */
package org.vandeseer.pdfbox.easytable;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Columns and rows drawn in one font. Every row is as high as the font size plus a padding above
 * and below the text.
 */
public class Table {

	static final float PADDING = 3;

	private final List<Column> columns = new ArrayList<>();
	private final List<Row> rows = new ArrayList<>();
	private PDFont font = PDType1Font.HELVETICA;
	private float fontSize = 10;

	private Table() {
	}

	public List<Column> getColumns() {
		return columns;
	}

	public List<Row> getRows() {
		return rows;
	}

	public PDFont getFont() {
		return font;
	}

	public float getFontSize() {
		return fontSize;
	}

	public float getRowHeight() {
		return fontSize + 2 * PADDING;
	}

	public float getWidth() {
		float width = 0;
		for (Column column : columns) {
			width += column.getWidth();
		}
		return width;
	}

	public float getHeight() {
		return rows.size() * getRowHeight();
	}

	/**
	 * build() hands out the builder's own table, so rows added to the builder afterwards still
	 * reach the table.
	 */
	public static class TableBuilder {

		private final Table table = new Table();

		public TableBuilder addColumn(Column column) {
			table.columns.add(column);
			return this;
		}

		public TableBuilder addRow(Row row) {
			table.rows.add(row);
			return this;
		}

		public TableBuilder setFont(PDFont font) {
			table.font = font;
			return this;
		}

		public TableBuilder setFontSize(float fontSize) {
			table.fontSize = fontSize;
			return this;
		}

		public Table build() {
			return table;
		}
	}
}
