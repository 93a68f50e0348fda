/*
 * Holds a text string together with the PDFBox font, size, line spacing and top and bottom margins
 * a PDF exporter needs to lay it out. Instances come only from FormattedTextBuilder. Its build
 * passes the text, font and size to the private constructor and applies spacing and margins only
 * when they were set, leaving 1 and 0 otherwise. Callers cannot change an instance after build,
 * because its setters are private.
 */
package org.lantaren.export;

import java.util.Optional;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class FormattedText {

	private final String text;
	private PDFont font = PDType1Font.HELVETICA;
	private float fontSize = 11f;
	private float spacing = 1f;
	private float marginBottom = 0f;
	private float marginTop = 0f;
	

	/**
	 * This always overwrites the Helvetica and 11 field defaults, so a builder that never called
	 * setFontWithSize produces a null font and a size of 0.
	 */
	private FormattedText(String text, PDFont font, float fontSize) {
		this.text = text;
		this.font = font;
		this.fontSize = fontSize;
	}
	
	public String getText() {
		return text;
	}

	public PDFont getFont() {
		return font;
	}

	public float getFontSize() {
		return fontSize;
	}

	private void setSpacing(float spacing) {
		this.spacing = spacing;
	}
	
	public float getSpacing() {
		return spacing;
	}

	private void setMarginBottom(float marginBottom) {
		this.marginBottom = marginBottom;
	}

	public float getMarginBottom() {
		return marginBottom;
	}

	private void setMarginTop(float marginTop) {
		this.marginTop = marginTop;
	}
	
	public float getMarginTop() {
		return marginTop;
	}

	public static class FormattedTextBuilder {

		private final String text;
		private PDFont font;
		private float fontSize;
		/**
		 * Optional records whether the caller set a value, so build can tell "unset" apart from an
		 * explicit 0.
		 */
		private Optional<Float> spacing = Optional.empty();
		private Optional<Float> marginBottom = Optional.empty();
		private Optional<Float> marginTop = Optional.empty();

		public FormattedTextBuilder(String text) {
			this.text = text;
		}

		public FormattedTextBuilder setFontWithSize(PDFont font, float fontSize) {
			this.font = font;
			this.fontSize = fontSize;
			return this;
		}
		
		public FormattedTextBuilder setSpacing(float spacing) {
			this.spacing = Optional.of(spacing);
			return this;
		}
		
		public FormattedTextBuilder setMarginBottom(float marginBottom) {
			this.marginBottom = Optional.of(marginBottom);
			return this;
		}
		
		public FormattedTextBuilder setMarginTop(float marginTop) {
			this.marginTop = Optional.of(marginTop);
			return this;
		}

		public FormattedText build() {
			FormattedText formattedText = new FormattedText(text, font, fontSize);
			if (spacing.isPresent()) formattedText.setSpacing(spacing.get());
			if (marginBottom.isPresent()) formattedText.setMarginBottom(marginBottom.get());
			if (marginTop.isPresent()) formattedText.setMarginTop(marginTop.get());
			return formattedText;
		}

	}

}
