/*
 * Stand-in for the easytable library on PDFBox 1.8, which is not served here: a small working
 * replacement with only the members that LantaRen's PDF exporters call.
 */
package org.vandeseer.pdfbox.easytable;

import java.awt.Color;

/**
 * One table cell: its text, alignment, background colour and a border width per side (0 draws no
 * border on that side).
 */
public class Cell {

	public enum HorizontalAlignment {
		LEFT, RIGHT
	}

	private final String text;
	private Color backgroundColor;
	private HorizontalAlignment horizontalAlignment = HorizontalAlignment.LEFT;
	private float borderWidthTop;
	private float borderWidthLeft;
	private float borderWidthRight;
	private float borderWidthBottom;

	public Cell(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public Cell setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
		return this;
	}

	public HorizontalAlignment getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public Cell setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
		return this;
	}

	public float getBorderWidthTop() {
		return borderWidthTop;
	}

	public Cell setBorderWidthTop(float borderWidthTop) {
		this.borderWidthTop = borderWidthTop;
		return this;
	}

	public float getBorderWidthLeft() {
		return borderWidthLeft;
	}

	public Cell setBorderWidthLeft(float borderWidthLeft) {
		this.borderWidthLeft = borderWidthLeft;
		return this;
	}

	public float getBorderWidthRight() {
		return borderWidthRight;
	}

	public Cell setBorderWidthRight(float borderWidthRight) {
		this.borderWidthRight = borderWidthRight;
		return this;
	}

	public float getBorderWidthBottom() {
		return borderWidthBottom;
	}

	public Cell setBorderWidthBottom(float borderWidthBottom) {
		this.borderWidthBottom = borderWidthBottom;
		return this;
	}
}
