/*
 * Renders a BoxEvent as a black-and-white A4 PDF with PDFBox, using one easytable Table per fight.
 * export builds the pages top to bottom and carries a y coordinate that each draw helper lowers
 * and returns. The pages are a first page with logo, title, date, times and up to 6 fights, then
 * full middle pages of 7 fights each, then a last page with the remaining fights and infoboxes for
 * location, contact person and remarks. Each fight becomes a four-row table from getLantaRenTable
 * followed by a one-line rules hint, and a "Pause" line follows any fight whose zero-based index
 * is in the event's breaks. Each page's content stream is closed before the next page is started,
 * and the logo helper writes through its own appended stream.
 */
package org.lantaren.export;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.List;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;
import org.lantaren.core.BoxEvent;
import org.lantaren.core.Fight;
import org.lantaren.registry.BoxingRulesRegistry;
import org.lantaren.rules.BoxingRules;
import org.lantaren.util.PropertyReader;
import org.vandeseer.pdfbox.easytable.Cell;
import org.vandeseer.pdfbox.easytable.Column;
import org.vandeseer.pdfbox.easytable.Row;
import org.vandeseer.pdfbox.easytable.Table;
import org.vandeseer.pdfbox.easytable.TableDrawer;

/**
 * Class for exporting a {@link BoxEvent} to a black/white PDF
 */
public class PdfBlackWhiteExporter extends AbstractPdfExporter {

    /**
     * Classpath resource, loaded relative to this class's package by drawLantaRenLogo.
     */
    private static final String LANTAREN_LOGO_BW = "lantaren_logo_bw.jpg";
    private static final String LABEL_BLUE_CORNER = "Blaue Ecke:";
    private static final String LABEL_RED_CORNER = "Rote Ecke:";
    private static final String LABEL_SPARRING = "WKS";
    private static final String LABEL_MATCH = "WK";
    private static final String LABEL_HINT = "(Für wichtige Hinweise siehe Ende der Kampfansetzungen)";
    private static final String LABEL_FIGHTLIST = "Kampfansetzungen";
    private static final String LABEL_CONTACT_PERSON = "Ansprechpartner:";
    private static final String LABEL_LOCATION = "Veranstaltungsort:";
    private static final String LABEL_HINTS = "Hinweise:";
    private static final String LABEL_HINT_TOLERANT_RULES = "Dieser Kampf entspricht der toleranten Auslegung der WB: " +
            "Beide Kämpfer innerhalb zulässiger Gewichts- und Altersunterschiede.";
    private static final String LABEL_HINT_STRICT_RULES = "Dieser Kampf entspricht der strikten Auslegung der WB: " +
            "Beide Kämpfer in identischen Gewichts- und Altersklassen.";
    private static final String LABEL_HINT_NO_RULES = "Dieser Kampf muss der WB nicht entsprechen, da als Sparringskampf angesetzt.";

    private static final PDFont FONT = PDType1Font.HELVETICA;
    private static final PDFont FONT_BOLD = PDType1Font.HELVETICA_BOLD;
    /**
     * The three column widths add up to TABLE_WIDTH = 26 + 70 + 386 = 482 points, so content spans
     * from START_X = 57 to 539. Every rule line and all right-aligned and centered text use this
     * span.
     */
    private static final float TABLE_COLUMN1_WIDTH = 26;
    private static final float TABLE_COLUMN2_WIDTH = 70;
    private static final float TABLE_COLUMN3_WIDTH = 386;
    private static final float TABLE_WIDTH = TABLE_COLUMN1_WIDTH + TABLE_COLUMN2_WIDTH + TABLE_COLUMN3_WIDTH;
    private static final float START_X = 57;
    /**
     * Vertical gaps in points, subtracted from the running y coordinate: after a table's hint
     * line, between a table and its hint, under an infobox header, and around a "Pause" line.
     */
    private static final float SPACER_BTW_TABLES = 6;
    private static final float SPACER_BTW_TABLE_HINT = 20.0F;
    private static final float SPACER_INFOBOX = 6;
    private static final float SPACER_BREAK = 8;
    /**
     * Fixed baselines. Page indicators sit 30 points above the bottom edge, and fights on middle
     * and last pages start at 760, below the small headline drawn at 780.
     */
    private static final float ABS_POS_Y_PAGE_INDICATOR = 30;
    private static final float ABS_POS_Y_TABLES_START_MIDDLE_PAGE = 760F;
    /**
     * Page capacity: the first page holds fewer fights because of its larger header, and export
     * derives the page count from these two numbers.
     */
    private static final int NUMBER_OF_FIGHTS_FIRST_PAGE = 6;
    private static final int FIGHTS_PER_REGULAR_PAGE = 7;

    /**
     * Weekday plus localized date, built once in the constructor and reused by the first-page
     * header and every small headline.
     */
    private final String formattedDateString;

    /**
     * Create a new instance
     *
     * @param boxEvent            the {@link BoxEvent} to export
     * @param boxingRulesRegistry the {@link BoxingRulesRegistry}
     */
    public PdfBlackWhiteExporter(BoxEvent boxEvent, BoxingRulesRegistry boxingRulesRegistry) throws IOException {
        super(boxEvent, boxingRulesRegistry);
        // The pattern "E, " yields the short weekday name followed by a literal comma and space.
        // Both parts use the default locale, so the printed text follows the JVM's language
        // settings.
        String dayOfWeek = boxEvent.getDate().format(DateTimeFormatter.ofPattern("E, "));
        formattedDateString = dayOfWeek + boxEvent.getDate().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
    }

    /**
     * Builds and saves the whole document. Fights are consumed in order through currentFightIndex,
     * which carries over from the first page to the middle pages and then to the last page, so
     * each fight is drawn once.
     */
    @Override
    public void export(String filename) throws IOException, COSVisitorException {

        // Create new document
        PDDocument document = new PDDocument();

        // Create A4 page and add to document
        PDPage page = new PDPage(PDPage.PAGE_SIZE_A4);
        document.addPage(page);

        // start position below the top page margin
        float startY = page.findMediaBox().getHeight() - 62f;

        // Opened without the append flag, before the logo is drawn; drawLantaRenLogo then adds its
        // image through a second stream opened in append mode on the same page.
        PDPageContentStream contentStream = new PDPageContentStream(document, page);

        int imageWidth = 76;
        int imageHeight = 40;
        // drawLantaRenLogo puts the image's bottom edge imageHeight below the given y. The 76 by
        // 40 logo therefore spans from startY + 2 down to startY - 38 at the left margin, beside
        // the right-aligned title and date.
        drawLantaRenLogo(document, page, startY + 2f, imageWidth, imageHeight);

        startY = startY - 10f;
        FormattedText title = new FormattedText.FormattedTextBuilder(boxEvent.getTitle())
                .setFontWithSize(PDType1Font.HELVETICA_BOLD, 14)
                .build();
        drawTextRightAligned(title, START_X + TABLE_WIDTH, startY, contentStream);

        startY = startY - 16f;
        FormattedText formattedDate = new FormattedText.FormattedTextBuilder(formattedDateString)
                .setFontWithSize(PDType1Font.HELVETICA_BOLD, 14)
                .build();
        drawTextRightAligned(formattedDate, START_X + TABLE_WIDTH, startY, contentStream);

        // Rules 1.5 points wide frame the times line and the info line; each text line is drawn a
        // few points above the rule drawn under it.
        startY = startY - 24f;
        contentStream.setLineWidth(1.5F);
        contentStream.drawLine(START_X, startY, START_X + TABLE_WIDTH, startY);

        startY = startY - 18f;
        // The times baseline sits 4 points above the rule drawn right after at startY.
        drawTimes(START_X, startY + 4f, START_X + TABLE_WIDTH, contentStream);

        contentStream.setLineWidth(1.5F);
        contentStream.drawLine(START_X, startY, START_X + TABLE_WIDTH, startY);

        startY = startY - 18f;
        drawLantaRenInfo(START_X, startY + 6f, TABLE_WIDTH, contentStream);

        contentStream.setLineWidth(1.5F);
        contentStream.drawLine(START_X, startY, START_X + TABLE_WIDTH, startY);

        startY = startY - 24f;
        FormattedText fightsPlan = new FormattedText.FormattedTextBuilder(LABEL_FIGHTLIST)
                .setFontWithSize(PDType1Font.HELVETICA_BOLD, 14)
                .build();
        drawTextCentered(fightsPlan, START_X, startY, TABLE_WIDTH, contentStream);

        // draw info for rules
        FormattedText hints = new FormattedText.FormattedTextBuilder(LABEL_HINT)
                .setFontWithSize(PDType1Font.HELVETICA, 8)
                .build();
        // The hint baseline is 12 points below the heading and the first table's top is 14 points
        // below it, leaving 2 points between hint and table.
        drawTextCentered(hints, START_X, startY - 12f, TABLE_WIDTH, contentStream);

        startY = startY - 14f;

        int currentFightIndex = 0;

        List<Fight> fights = boxEvent.getFights();

        // draw fight table on first page
        for (; currentFightIndex < NUMBER_OF_FIGHTS_FIRST_PAGE && currentFightIndex < fights.size(); currentFightIndex++) {
            Fight fight = boxEvent.getFights().get(currentFightIndex);
            startY = drawTableAndReturnNewYPosition(startY, contentStream, fight, currentFightIndex + 1);
            // breaks holds zero-based fight indices. Index 2, for example, puts "Pause" after the
            // table of fight number 3.
            if (boxEvent.getBreaks().contains(currentFightIndex)) {
                startY = drawBreakAndReturnNewYPosition(contentStream, startY, TABLE_WIDTH);
            }
        }

        // Integer division counts only full middle pages; the remainder goes to the last page.
        // With 20 fights, (20 - 6) / 7 = 2 middle pages, totalPages is 4 and the last page gets
        // only the infoboxes. With 19 fights, 13 / 7 = 1 and the last page gets 6. With fewer than
        // 6 fights the negative quotient truncates toward zero, giving two pages.
        int pagesLeft = (fights.size() - NUMBER_OF_FIGHTS_FIRST_PAGE) / FIGHTS_PER_REGULAR_PAGE;

        int currentPage = 1;
        // The first and last pages are always added, hence the 2.
        int totalPages = pagesLeft + 2;

        drawPageIndicator(contentStream, currentPage, totalPages);

        // close to let next page take over stream
        contentStream.close();

        for (int counter = 1; counter <= pagesLeft; counter++) {

            startY = ABS_POS_Y_TABLES_START_MIDDLE_PAGE;

            PDPage middlePage = new PDPage(PDPage.PAGE_SIZE_A4);
            // Each middle page's stream is opened in append mode without compression.
            PDPageContentStream contentStreamMiddlePage = new PDPageContentStream(document, middlePage, true, false);
            document.addPage(middlePage);

            drawSmallHeadline(document, middlePage, contentStreamMiddlePage);

            // A middle page always takes exactly seven fights. pagesLeft was derived so that 6 + 7
            // × pagesLeft never exceeds the fight count, which keeps get(currentFightIndex) in
            // range.
            for (int i = 0; i < FIGHTS_PER_REGULAR_PAGE; i++) {

                Fight fight = boxEvent.getFights().get(currentFightIndex);
                startY = drawTableAndReturnNewYPosition(startY, contentStreamMiddlePage, fight, currentFightIndex + 1);
                if (boxEvent.getBreaks().contains(currentFightIndex)) {
                    startY = drawBreakAndReturnNewYPosition(contentStreamMiddlePage, startY, TABLE_WIDTH);
                }

                // increment outside conditional
                currentFightIndex++;
            }

            // Middle pages are numbered 2 through pagesLeft + 1; the last page receives
            // totalPages.
            currentPage = currentPage + 1;
            drawPageIndicator(contentStreamMiddlePage, currentPage, totalPages);

            // close to let next page take over stream
            contentStreamMiddlePage.close();
        }

        // last page

        float startYLastPage = 120f;

        PDPage lastPage = new PDPage(PDPage.PAGE_SIZE_A4);
        PDPageContentStream contentStreamLastPage = new PDPageContentStream(document, lastPage, true, false);
        document.addPage(lastPage);

        drawSmallHeadline(document, lastPage, contentStreamLastPage);

        // The remaining fights, between 0 and 6 of them, start at the same fixed y as on middle
        // pages.
        startY = ABS_POS_Y_TABLES_START_MIDDLE_PAGE;

        for (; currentFightIndex < fights.size(); currentFightIndex++) {

            Fight fight = boxEvent.getFights().get(currentFightIndex);
            startY = drawTableAndReturnNewYPosition(startY, contentStreamLastPage, fight, currentFightIndex + 1);
            if (boxEvent.getBreaks().contains(currentFightIndex)) {
                startY = drawBreakAndReturnNewYPosition(contentStreamLastPage, startY, TABLE_WIDTH);
            }

        }

        // PdfDrawer draws through the last page's stream, so it has to be used before that stream
        // is closed below.
        PdfDrawer pdfDrawer = new PdfDrawer(contentStreamLastPage);

        FormattedText locationHeader = new FormattedText.FormattedTextBuilder(LABEL_LOCATION)
                .setFontWithSize(FONT_BOLD, 9f)
                .setMarginBottom(SPACER_INFOBOX)
                .build();
        FormattedText locationContent = new FormattedText.FormattedTextBuilder(boxEvent.getLocation())
                .setFontWithSize(FONT, 9f)
                .build();
        // The location and contact boxes are each 241 wide, half of TABLE_WIDTH. The first starts
        // at 57 and the second at 298 = 57 + 241, so together they end at 539. Both sit 76 points
        // above the full-width remarks box at y 120.
        pdfDrawer.drawInfobox(START_X, startYLastPage + 76f, 241F, locationHeader, locationContent);

        FormattedText contactPersonHeader = new FormattedText.FormattedTextBuilder(LABEL_CONTACT_PERSON)
                .setFontWithSize(FONT_BOLD, 9f)
                .setMarginBottom(SPACER_INFOBOX)
                .build();
        FormattedText contactPersonContent = new FormattedText.FormattedTextBuilder(boxEvent.getContactPersonDetails())
                .setFontWithSize(FONT, 9f)
                .build();
        pdfDrawer.drawInfobox(298f, startYLastPage + 76f, 241F, contactPersonHeader, contactPersonContent);

        FormattedText remarksHeader = new FormattedText.FormattedTextBuilder(LABEL_HINTS)
                .setFontWithSize(FONT_BOLD, 9f)
                .setMarginBottom(SPACER_INFOBOX)
                .build();
        FormattedText remarksContent = new FormattedText.FormattedTextBuilder(boxEvent.getRemark())
                .setFontWithSize(FONT, 9f)
                .build();
        pdfDrawer.drawInfobox(START_X, startYLastPage, TABLE_WIDTH, remarksHeader, remarksContent);

        drawPageIndicator(contentStreamLastPage, totalPages, totalPages);

        // Close the content stream
        contentStreamLastPage.close();

        // Save the results and ensure that the document is properly closed:
        filename = filename.endsWith(".pdf") ? filename : filename + ".pdf";
        // The suffix check is case-sensitive, so "plan" and "plan.pdf" both save as plan.pdf,
        // while "plan.PDF" becomes "plan.PDF.pdf".
        document.save(filename);
        document.close();
    }

    /**
     * Draws a centered bold "Pause" and reserves its space. At 14 points the baseline lands at
     * startY - 22 and the returned y is startY - 30, leaving 8 points on each side of the text
     * line.
     */
    private float drawBreakAndReturnNewYPosition(PDPageContentStream contentStream, float startY, float width) throws IOException {
        float fontSize = 14f;
        FormattedText aBreak = new FormattedText.FormattedTextBuilder("Pause")
                .setFontWithSize(PDType1Font.HELVETICA_BOLD, fontSize)
                .build();
        drawTextCentered(aBreak, START_X, startY - fontSize - SPACER_BREAK, width, contentStream);
        startY = startY - fontSize - SPACER_BREAK * 2;
        return startY;
    }

    /**
     * Loads the JPEG resource and draws it through a separate content stream opened in append
     * mode, so it adds to whatever the page already holds. The image spans from startY down to
     * startY - imageHeight at START_X.
     */
    private void drawLantaRenLogo(PDDocument document, PDPage page, float startY, int imageWidth, int imageHeight) throws IOException, FileNotFoundException {
        // draw logo
        PDJpeg jpeg;
        // try-with-resources closes the resource stream once PDJpeg has read it.
        try (InputStream logo = PdfBlackWhiteExporter.class.getResourceAsStream(LANTAREN_LOGO_BW)) {
            jpeg = new PDJpeg(document, logo);
        }
        PDPageContentStream contentStreamImg = new PDPageContentStream(document, page, true, false);
        contentStreamImg.drawXObject(jpeg, START_X, startY - imageHeight, imageWidth, imageHeight);
        contentStreamImg.close();
    }

    /**
     * Header for middle and last pages. A 27 by 14 logo sits with its bottom edge on y 780, and a
     * 1-point rule runs from the logo's right edge to the right margin at that height. Above the
     * rule, title and date are drawn in 8-point type 3 points up, right-aligned at 539.
     */
    private void drawSmallHeadline(PDDocument document, PDPage page, PDPageContentStream contentStream) throws IOException {

        float startY = 780F;

        int imageWidth = 27;
        int imageHeight = 14;

        drawLantaRenLogo(document, page, startY + imageHeight, imageWidth, imageHeight);

        contentStream.setLineWidth(1F);
        contentStream.drawLine(START_X + imageWidth, startY, START_X + TABLE_WIDTH, startY);

        startY = startY + 3;

        FormattedText headlineText = new FormattedText.FormattedTextBuilder(boxEvent.getTitle() + " - " + formattedDateString)
                .setFontWithSize(FONT, 8)
                .build();
        drawTextRightAligned(headlineText, START_X + TABLE_WIDTH, startY, contentStream);
    }

    /**
     * Draws "Seite n von m" centered across the table width at the fixed bottom baseline.
     */
    private void drawPageIndicator(PDPageContentStream contentStream, int currentPage, int totalPages) throws IOException {
        FormattedText pageIndicator = new FormattedText.FormattedTextBuilder("Seite " + currentPage + " von " + totalPages)
                .setFontWithSize(PDType1Font.HELVETICA, 9f)
                .build();
        drawTextCentered(pageIndicator, START_X, ABS_POS_Y_PAGE_INDICATOR, TABLE_WIDTH, contentStream);
    }

    /**
     * Draws one fight's table with its top-left corner at (START_X, startY), then the rules hint
     * in 7-point type, left-aligned under it. With a table height of 60, the hint baseline is at
     * startY - 80 and the returned y is startY - 86. The extra 6 points separate it from the next
     * table or break.
     */
    private float drawTableAndReturnNewYPosition(float startY, PDPageContentStream contentStream, Fight fight, int numberOfFight) throws IOException {
        Table table = getLantaRenTable(fight, numberOfFight);
        new TableDrawer(contentStream, table, START_X, startY).draw();

        String text = "";

        // Sparring fights get the no-rules hint without any rules lookup. Other fights look up
        // their rules by key and get the strict or tolerant hint from isStrict.
        boolean isSparring = fight.getFightType().equals(Fight.FightType.SPARRING);

        if (isSparring) {
            text = LABEL_HINT_NO_RULES;
        } else {
            if (boxingRulesRegistry.getRulesByKey(fight.getRulesKey()).isStrict()) {
                text = LABEL_HINT_STRICT_RULES;
            } else {
                text = LABEL_HINT_TOLERANT_RULES;
            }
        }

        // draw info for rules
        FormattedText tableAddition = new FormattedText.FormattedTextBuilder(text)
                .setFontWithSize(PDType1Font.HELVETICA, 7)
                .build();
        drawTextLeftAligned(tableAddition, START_X, startY - (table.getHeight() + SPACER_BTW_TABLE_HINT), contentStream);

        startY = startY - (table.getHeight() + SPACER_BTW_TABLE_HINT + SPACER_BTW_TABLES);
        return startY;
    }

    /**
     * Writes three strings on one baseline inside one text block: weighing left-aligned at startX,
     * doctor centered between startX and endX, and start right-aligned at endX.
     */
    private void drawTimes(float startX, float startY, float endX, PDPageContentStream contentStream) throws IOException {
        String stringWeighing = "Wiegen: " + boxEvent.getWeighingTime();
        String stringDoctor = "Arzt: " + boxEvent.getDoctorTime();
        String stringStart = "Beginn: " + boxEvent.getStartTime();

        PDFont font = FONT_BOLD;

        float fontSize = 10.0f;

        contentStream.setFont(font, fontSize);
        contentStream.beginText();
        contentStream.moveTextPositionByAmount(startX, startY);
        contentStream.drawString(stringWeighing);
        // moveTextPositionByAmount is relative to the start of the current line, so each move is
        // undone with the negated amounts to return to the origin before the next placement.
        contentStream.moveTextPositionByAmount(-startX, -startY);

        // getStringWidth gives the width in thousandths of the font size, hence the division by
        // 1000 and multiplication by fontSize to get points.
        float textWidthDoctor = font.getStringWidth(stringDoctor) / 1000 * fontSize;
        // With startX 57, endX 539 and a 60-point doctor text, (539 - 57) / 2 - 30 = 211. The text
        // therefore starts at 268 and ends at 328, centered on 298.
        float startXLocal = (endX - startX) / 2 - textWidthDoctor / 2;
        contentStream.moveTextPositionByAmount(startX + startXLocal, startY);
        contentStream.drawString(stringDoctor);
        contentStream.moveTextPositionByAmount(-(startX + startXLocal), -startY);

        float textWidth = font.getStringWidth(stringStart) / 1000 * fontSize;
        // After the previous move is undone the position is back at the origin, so this move puts
        // the text's right edge exactly at endX.
        contentStream.moveTextPositionByAmount(endX - textWidth, startY);
        contentStream.drawString(stringStart);

        contentStream.endText();
    }

    /**
     * Centers text inside the band from startX to startX + width. A text 100 points wide in width
     * 482, for example, starts at startX + 191.
     */
    private void drawTextCentered(FormattedText text, float startX, float startY, float width, PDPageContentStream contentStream) throws IOException {
        contentStream.setFont(text.getFont(), text.getFontSize());

        contentStream.beginText();

        float textWidth = text.getFont().getStringWidth(text.getText()) / 1000 * text.getFontSize();
        float startXLocal = width / 2 - textWidth / 2;
        contentStream.moveTextPositionByAmount(startX + startXLocal, startY);
        contentStream.drawString(text.getText());

        contentStream.endText();
    }

    /**
     * Right-aligns by subtracting the rendered width from endX, so the text ends at endX whatever
     * its length.
     */
    private void drawTextRightAligned(FormattedText text, float endX, float startY, PDPageContentStream contentStream) throws IOException {
        contentStream.setFont(text.getFont(), text.getFontSize());

        contentStream.beginText();

        float textWidth = text.getFont().getStringWidth(text.getText()) / 1000 * text.getFontSize();
        contentStream.moveTextPositionByAmount(endX - textWidth, startY);
        contentStream.drawString(text.getText());

        contentStream.endText();
    }

    /**
     * Credit line, centered the same way as drawTextCentered. The version is read through
     * PropertyReader from the "lantaren.version" property each time this runs.
     */
    private void drawLantaRenInfo(float startX, float startY, float width, PDPageContentStream contentStream) throws IOException {
        String rm = "Die Wettkämpfe wurden mit der kostenlosen Software LantaRen " +
                PropertyReader.readProperties().getProperty("lantaren.version") + " geplant - www.fightplanner.example";

        PDType1Font font = PDType1Font.HELVETICA;
        float fontSize = 8.0f;

        contentStream.setFont(font, fontSize);
        contentStream.beginText();

        float textWidth = font.getStringWidth(rm) / 1000 * fontSize;
        float startXLocal = width / 2 - textWidth / 2;
        contentStream.moveTextPositionByAmount(startX + startXLocal, startY);
        contentStream.drawString(rm);

        contentStream.endText();
    }

    /**
     * Places the baseline start at (startX, startY) directly, with no width measurement.
     */
    private void drawTextLeftAligned(FormattedText text, float startX, float startY, PDPageContentStream contentStream) throws IOException {
        contentStream.setFont(text.getFont(), text.getFontSize());

        contentStream.beginText();
        contentStream.moveTextPositionByAmount(startX, startY);
        contentStream.drawString(text.getText());
        contentStream.endText();
    }

    /**
     * Builds the four-row, three-column table for one fight. Column 1 holds the fight number, and
     * column 2 the fight type with rules, age class, duration and protection. Column 3 holds the
     * red corner label and fighter, then the blue corner label and fighter. Outer edges use
     * 1.5-point borders and inner ones 1 point, so the four rows read as one framed block.
     */
    private Table getLantaRenTable(Fight fight, int numberOfFight) {
        Table.TableBuilder tableBuilder = new Table.TableBuilder()
                .addColumn(new Column(TABLE_COLUMN1_WIDTH))
                .addColumn(new Column(TABLE_COLUMN2_WIDTH))
                .addColumn(new Column(TABLE_COLUMN3_WIDTH))
                .setFontSize(9)
                .setFont(PDType1Font.HELVETICA);

        final float borderWidthOuter = 1.5F;
        final float borderWidthInner = 1F;

        // first row
        BoxingRules rules = boxingRulesRegistry.getRulesByKey(fight.getRulesKey());
        String rulesString = rules.getDisplayableString();

        // A match gives "WK " followed by the rules' displayable string, and a sparring fight
        // gives "WKS ". Any other fight type gives a leading space.
        String rulesShort = getFightTypeString(fight) + " " + rulesString;

        // second row
        String ageClass = "";

        boolean isSparring = fight.getFightType().equals(Fight.FightType.SPARRING);

        // Sparring fights leave the age class cell empty. Strict rules show the red corner
        // fighter's age class; tolerant rules show the younger fighter's.
        if (!isSparring) {
            if (rules.isStrict()) {
                ageClass = rules.getAgeClassOf(fight.getFighterInRedCorner()).getDisplayableString();
            } else {
                ageClass = rules.getAgeClassOf(fight.getYoungerFighter()).getDisplayableString();
            }
        }

        String fighterInRedCorner = PdfExporter.stringify(fight.getFighterInRedCorner(), rules);
        String fighterInBlueCorner = PdfExporter.stringify(fight.getFighterInBlueCorner(), rules);

        String duration = getFightDurationString(fight);

        String glovesWeight = rules.getProtectionFor(fight).getGlovesWeight().getDisplayableString();
        String headguard = rules.getProtectionFor(fight).getHeadguard().getDisplayableString();
        // Blank or whitespace-only values count as absent. A gloves weight "10" with headguard
        // text "X" gives "10 Uz, X", and without a headguard "10 Uz". With no gloves weight, only
        // the headguard text remains.
        boolean isGlovesWeightToPrint = glovesWeight.trim().length() > 0;
        boolean isHeadguardToPrint = headguard.trim().length() > 0;

        String protection = glovesWeight + (isGlovesWeightToPrint ? " Uz" : "") + (isGlovesWeightToPrint && isHeadguardToPrint ? ", " : "") + headguard;

        tableBuilder.addRow(new Row.RowBuilder()
                .add(new Cell(numberOfFight + ".")
                        .setBorderWidthTop(borderWidthOuter)
                        .setBorderWidthLeft(borderWidthOuter)
                        .setBorderWidthRight(borderWidthInner))
                .add(new Cell(rulesShort)
                        .setBorderWidthTop(borderWidthOuter)
                        .setBorderWidthRight(borderWidthInner)
                        .setBorderWidthLeft(borderWidthInner))
                .add(new Cell(LABEL_RED_CORNER)
                        .setBorderWidthTop(borderWidthOuter)
                        .setBorderWidthRight(borderWidthOuter))
                .build());
        // The inner bottom border under the red fighter splits column 3 into a red half and a blue
        // half.
        tableBuilder.addRow(new Row.RowBuilder()
                .add(new Cell("")
                        .setBorderWidthLeft(borderWidthOuter))
                .add(new Cell(ageClass)
                        .setBorderWidthRight(borderWidthInner)
                        .setBorderWidthLeft(borderWidthInner))
                .add(new Cell(fighterInRedCorner)
                        .setBorderWidthBottom(borderWidthInner)
                        .setBorderWidthRight(borderWidthOuter))
                .build());
        tableBuilder.addRow(new Row.RowBuilder()
                .add(new Cell("")
                        .setBorderWidthLeft(borderWidthOuter))
                .add(new Cell(duration)
                        .setBorderWidthRight(borderWidthInner)
                        .setBorderWidthLeft(borderWidthInner))
                .add(new Cell(LABEL_BLUE_CORNER)
                        .setBorderWidthRight(borderWidthOuter))
                .build());
        // The last row closes the frame with outer bottom borders on all three cells.
        tableBuilder.addRow(new Row.RowBuilder()
                .add(new Cell("")
                        .setBorderWidthLeft(borderWidthOuter)
                        .setBorderWidthBottom(borderWidthOuter))
                .add(new Cell(protection)
                        .setBorderWidthRight(borderWidthInner)
                        .setBorderWidthLeft(borderWidthInner)
                        .setBorderWidthBottom(borderWidthOuter))
                .add(new Cell(fighterInBlueCorner)
                        .setBorderWidthBottom(borderWidthOuter)
                        .setBorderWidthRight(borderWidthOuter))
                .build());

        return tableBuilder.build();
    }

    /**
     * Builds the duration cell text as the rounds count and round time joined by " x ", so 3
     * rounds of 2.0 read "3 x 2".
     */
    private static String getFightDurationString(Fight fight) {
        String duration = "";
        // An unknown value in either field leaves the duration cell empty. "%.0f" rounds
        // half up, so 3 rounds of 1.5 show as "3 x 2".
        if (fight.getNumberOfRounds() != Fight.UNKNOWN_NUMBER_OF_ROUNDS && fight.getRoundTime() != Fight.UNKNOWN_ROUND_TIME) {
            String separator = " x ";
            duration = fight.getNumberOfRounds() + separator + String.format("%.0f", fight.getRoundTime());
        }
        return duration;
    }

    /**
     * Maps MATCH to "WK" and SPARRING to "WKS"; any other type yields an empty string.
     */
    private static String getFightTypeString(Fight fight) {
        String fightType = "";
        if (fight.getFightType().equals(Fight.FightType.MATCH)) {
            fightType = LABEL_MATCH;
        }
        if (fight.getFightType().equals(Fight.FightType.SPARRING)) {
            fightType = LABEL_SPARRING;
        }
        return fightType;
    }
}
