/*
 * Stand-in for the easytable library on PDFBox 1.8, which is not served here: a small working
 * replacement with only the members that LantaRen's PDF exporters call.
 */
package org.vandeseer.pdfbox.easytable;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;

/**
 * Draws a table onto a content stream that the caller opens and closes. startY is the table's top
 * edge; the rows go downward from there.
 */
public class TableDrawer {

	private final PDPageContentStream contentStream;
	private final Table table;
	private final float startX;
	private final float startY;

	public TableDrawer(PDPageContentStream contentStream, Table table, float startX, float startY) {
		this.contentStream = contentStream;
		this.table = table;
		this.startX = startX;
		this.startY = startY;
	}

	public void draw() throws IOException {
		float rowHeight = table.getRowHeight();
		float rowTop = startY;
		for (Row row : table.getRows()) {
			float x = startX;
			List<Cell> cells = row.getCells();
			for (int i = 0; i < cells.size() && i < table.getColumns().size(); i++) {
				float width = table.getColumns().get(i).getWidth();
				drawCell(cells.get(i), x, rowTop - rowHeight, width, rowHeight);
				x += width;
			}
			rowTop -= rowHeight;
		}
	}

	private void drawCell(Cell cell, float x, float bottom, float width, float height) throws IOException {
		if (cell.getBackgroundColor() != null) {
			contentStream.setNonStrokingColor(cell.getBackgroundColor());
			contentStream.fillRect(x, bottom, width, height);
		}

		contentStream.setNonStrokingColor(Color.BLACK);
		float fontSize = table.getFontSize();
		float textWidth = table.getFont().getStringWidth(cell.getText()) / 1000 * fontSize;
		float textX = cell.getHorizontalAlignment() == Cell.HorizontalAlignment.RIGHT
				? x + width - Table.PADDING - textWidth
				: x + Table.PADDING;
		// The baseline leaves room for the descenders below it.
		float textY = bottom + Table.PADDING + 0.2f * fontSize;
		contentStream.beginText();
		contentStream.setFont(table.getFont(), fontSize);
		contentStream.moveTextPositionByAmount(textX, textY);
		contentStream.drawString(cell.getText());
		contentStream.endText();

		contentStream.setStrokingColor(Color.BLACK);
		float top = bottom + height;
		drawBorder(cell.getBorderWidthTop(), x, top, x + width, top);
		drawBorder(cell.getBorderWidthBottom(), x, bottom, x + width, bottom);
		drawBorder(cell.getBorderWidthLeft(), x, bottom, x, top);
		drawBorder(cell.getBorderWidthRight(), x + width, bottom, x + width, top);
	}

	private void drawBorder(float lineWidth, float fromX, float fromY, float toX, float toY) throws IOException {
		if (lineWidth > 0) {
			contentStream.setLineWidth(lineWidth);
			contentStream.drawLine(fromX, fromY, toX, toY);
		}
	}
}
