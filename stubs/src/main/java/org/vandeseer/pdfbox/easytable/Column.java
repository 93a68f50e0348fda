/*
 * Stand-in for the easytable library on PDFBox 1.8, which is not served here: a small working
 * replacement with only the members that LantaRen's PDF exporters call.
 */
package org.vandeseer.pdfbox.easytable;

/**
 * A table column of a fixed width.
 */
public class Column {

	private final float width;

	public Column(float width) {
		this.width = width;
	}

	public float getWidth() {
		return width;
	}
}
