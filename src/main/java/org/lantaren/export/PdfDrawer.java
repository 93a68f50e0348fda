/*
 * Draws the fixed parts of a schedule page onto a single PDFBox content stream: a title bar with a
 * right-aligned date, a caption, a list of labelled times, word-wrapped info boxes and a footer
 * line. Every method writes to the stream passed to the constructor and opens and closes its own
 * text block, so the calls can come in any order, but all of them must happen before the caller
 * closes the stream. Text widths are measured as font.getStringWidth / 1000 * fontSize, because
 * PDFBox reports glyph widths in thousandths of the font size.
 */
package org.lantaren.export;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class PdfDrawer {

    /**
     * Standard Type 1 Helvetica fonts, which PDF viewers provide, so no font file has to be
     * embedded.
     */
    private static final PDFont FONT = PDType1Font.HELVETICA;
    private static final PDFont FONT_BOLD = PDType1Font.HELVETICA_BOLD;

    /**
     * The caller owns this stream; the drawer only writes to it and never closes it.
     */
    private PDPageContentStream contentStream;

    public PdfDrawer(PDPageContentStream contentStream) {
        this.contentStream = contentStream;
    }

    /**
     * The bar sits between two horizontal rules: one at startY and one fontSize plus both paddings
     * above it, since y grows upward. With startY 537, the upper rule is at 537 + 4 + 8 + 16 = 565
     * and the text baseline is at 545.
     */
    public void drawHeader(float startX, float startY, float width, String title, String boxEventDate) throws IOException {
        float fontSize = 16f;
        float paddingTop = 4;
        float paddingBottom = 8;
        PDFont font = FONT_BOLD;

        float yOffset = startY + paddingTop + paddingBottom + fontSize;
        contentStream.drawLine(startX, startY, startX + width, startY);
        contentStream.drawLine(startX, yOffset, startX + width, yOffset);
        contentStream.setFont(font, fontSize);
        contentStream.beginText();
        contentStream.moveTextPositionByAmount(startX, startY + paddingBottom);
        contentStream.drawString(title);
        // PDFBox widths are in 1/1000 of the font size, so a raw width of 2000 at 16 pt is 32 pt.
        float textWidth = font.getStringWidth(boxEventDate) / 1000 * fontSize;
        float xOffset = width - textWidth;
        // A text move is relative to the start of the current text line, not to the end of the
        // title, so this places the date's right edge at startX + width whatever the title's
        // length.
        contentStream.moveTextPositionByAmount(xOffset, 0);
        contentStream.drawString(boxEventDate);
        contentStream.endText();
    }

    public void drawInfobox(float startX, float startY, float width, FormattedText header, FormattedText content) throws IOException {
        contentStream.setFont(header.getFont(), header.getFontSize());
        contentStream.beginText();
        contentStream.moveTextPositionByAmount(startX, startY);
        contentStream.drawString(header.getText());
        contentStream.setFont(content.getFont(), content.getFontSize());
        // The gap between header and body is the larger of the two margins rather than their sum,
        // so the margins collapse into one.
        contentStream.moveTextPositionByAmount(0, -Float.max(header.getMarginBottom(), content.getMarginTop()));
        Scanner scanner = new Scanner(content.getText());
        // Each line break in the content starts a new drawn line; content with no text draws only
        // the header.
        while (scanner.hasNextLine()) {
            String nextLine = scanner.nextLine();
            List<String> linesForTooLongString = getLinesForTooLongString(nextLine, width, content.getFontSize(), content.getFont());
            // Every drawn line first moves down by fontSize + spacing. A line that needs no
            // wrapping is drawn from the original text rather than from the rebuilt word list.
            if (linesForTooLongString.size() > 1) {
                for (String line : linesForTooLongString) {
                    contentStream.moveTextPositionByAmount(0, -(content.getFontSize() + content.getSpacing()));
                    contentStream.drawString(line);
                }
            } else {
                contentStream.moveTextPositionByAmount(0, -(content.getFontSize() + content.getSpacing()));
                contentStream.drawString(nextLine);
            }
        }
        scanner.close();
        contentStream.endText();
    }

    /**
     * The rule is at startY and both texts share a baseline fontSize + vPadding below it: 8 pt
     * lower at these sizes. The page hint starts at startX, and the footer text ends 2 * hPadding
     * short of startX + width.
     */
    public void drawFooter(float startX, float startY, float width, String footerText, String pageHint) throws IOException {
        float fontSize = 6;
        float hPadding = 1;
        float vPadding = 2;
        PDFont font = FONT;

        contentStream.drawLine(startX, startY, startX + width, startY);
        contentStream.setFont(font, fontSize);
        float textWidth = font.getStringWidth(footerText) / 1000 * fontSize;
        float xOffset = width - (textWidth + 2 * hPadding);
        float yOffset = fontSize + vPadding;
        contentStream.beginText();
        contentStream.moveTextPositionByAmount(startX, startY - yOffset);
        contentStream.drawString(pageHint);
        contentStream.endText();
        // A second text block resets the text position, so the footer text is placed absolutely
        // from startX rather than relative to the page hint.
        contentStream.beginText();
        contentStream.moveTextPositionByAmount(startX + xOffset, startY - yOffset);
        contentStream.drawString(footerText);
        contentStream.endText();
    }

    public void drawTableCaption(float startX, float startY, String tableCaption) throws IOException {
        float fontSize = 10f;
        float paddingLeft = 0;
        contentStream.setFont(FONT_BOLD, fontSize);
        contentStream.beginText();
        contentStream.moveTextPositionByAmount(startX + paddingLeft, startY);
        contentStream.drawString(tableCaption);
        contentStream.endText();
    }

    /**
     * Rows follow the map's iteration order, each one fontSize + vTextSpacing (10 pt) below the
     * last. Keys are left-aligned at startX and values are right-aligned to startX + width.
     */
    public void drawTimes(float startX, float startY, float width, Map<String, String> times) throws IOException {
        float fontSize = 8;
        float vTextSpacing = 2;

        contentStream.setFont(FONT_BOLD, fontSize);
        contentStream.beginText();
        contentStream.moveTextPositionByAmount(startX, startY);
        contentStream.drawString("Uhrzeiten:");
        contentStream.setFont(FONT, fontSize);
        for (Iterator<Map.Entry<String, String>> iterator = times.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            contentStream.moveTextPositionByAmount(0, -(fontSize + vTextSpacing));
            contentStream.drawString(entry.getKey());
            float textWidth = FONT.getStringWidth(entry.getValue()) / 1000 * fontSize;
            float xOffset = width - textWidth;
            contentStream.moveTextPositionByAmount(xOffset, 0);
            contentStream.drawString(entry.getValue());
            // Moving back by -xOffset returns to the start of the key column, so the next downward
            // move begins from the left edge again.
            contentStream.moveTextPositionByAmount(-xOffset, 0);
        }
        contentStream.endText();
    }

    /**
     * Greedy word wrap on single spaces: words are added until the measured width exceeds width,
     * and then a new line is started. At least one element is always returned; empty text gives
     * one empty line.
     */
    private static List<String> getLinesForTooLongString(String text, float width, float fontSize, PDFont font) throws IOException {
        List<String> lines = new ArrayList<>();
        String line = "";
        String[] words = text.split(" ");
        for (String word : words) {
            if (!line.isEmpty()) {
                line += " ";
            }
            // The separating space counts toward the measured width. An overflowing line is stored
            // with that trailing space; a first word wider than the box stays on the first line.
            float size = fontSize * font.getStringWidth(line + word) / 1000;
            if (size > width && !line.isEmpty()) {
                lines.add(line);
                line = word;
            } else {
                line += word;
            }
        }
        lines.add(line);
        return lines;
    }

}
