/*
 * Turns a box event's fights into a landscape A4 PDF. createTables splits the fights into
 * easytable tables, starting a new one with a header row every 28 fights. export then gives each
 * table its own page through drawTablePage and saves the file. Each page carries the event title
 * and date, a caption, the fight table, boxes for times, location, contact person and remarks, and
 * a footer with "Seite n/m". Rules lookups for age classes, protection gear and the rules cell go
 * through the boxingRulesRegistry inherited with boxEvent from the superclass.
 */
package org.lantaren.export;

import java.awt.Color;
import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.lantaren.core.BoxEvent;
import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;
import org.lantaren.registry.BoxingRulesRegistry;
import org.lantaren.rules.BoxingRules;
import org.vandeseer.pdfbox.easytable.Cell;
import org.vandeseer.pdfbox.easytable.Column;
import org.vandeseer.pdfbox.easytable.Row;
import org.vandeseer.pdfbox.easytable.Table;
import org.vandeseer.pdfbox.easytable.TableDrawer;

public class PdfExporter extends AbstractPdfExporter {

    /**
     * The number of fight rows per table and page, not counting the header row.
     */
    private static final int TABLE_ROWS_PER_TABLE = 28;

    private static final String TABLE_CAPTION = "Kampfaufstellung";

    private static final PDFont FONT = PDType1Font.HELVETICA;
    private static final PDFont FONT_BOLD = PDType1Font.HELVETICA_BOLD;

    private static final float DOCUMENT_BORDER_LEFT = 30f;
    private static final float MARGIN_TOP_ABS_HEADER = 58f;
    private static final float MARGIN_TOP_ABS_CAPTION = 86f;
    private static final float MARGIN_TOP_ABS_TABLE = 98f;
    private static final float MARGIN_BOTTOM_INFO_AREA = 90f;
    private static final float MARGIN_BOTTOM_FOOTER = 38f;
    private static final float SCHEDULES_WIDTH = 100f;
    private static final float LOCATION_WIDTH = 120f;
    private static final float CONTACT_PERSON_WIDTH = 120f;
    private static final float REMARKS_WIDTH = 260f;
    private static final float SPACE_X_SMALL = 20f;

    /**
     * The saturated colours mark the corner headers, and the lighter ones below fill the fighter
     * cells of each data row.
     */
    private static final Color HEADER_RED = new Color(255, 127, 127);
    private static final Color HEADER_BLUE = new Color(127, 127, 255);
    private static final Color LIGHT_RED = new Color(255, 221, 221);
    private static final Color LIGHT_BLUE = new Color(221, 221, 255);

    /**
     * Background of the rules cell: green when the fight is allowed under its rules, red when it
     * is not, and white when no rules are checked.
     */
    public static final Color COLOR_RULES_VALID = new Color(150, 255, 150);
    public static final Color COLOR_RULES_INVALID = new Color(255, 80, 80);
    public static final Color COLOR_RULES_NONE = Color.WHITE;

    public PdfExporter(BoxEvent boxEvent, BoxingRulesRegistry boxingRulesRegistry) throws IOException {
        super(boxEvent, boxingRulesRegistry);
    }

    @Override
    public void export(String filename) throws IOException, COSVisitorException {
        PDDocument document = new PDDocument();
        try {
            List<Table> tables = createTables(TABLE_ROWS_PER_TABLE);
            int pageNumber = 1;
            // One page per table, and the count feeds the "Seite n/m" hint, so 60 fights give 3
            // pages.
            int totalPages = tables.size();
            for (Table table : tables) {
                PDPage page = drawTablePage(document, table, pageNumber++, totalPages);
                document.addPage(page);
            }
            // The check is case-sensitive, so "plan.PDF" is saved as "plan.PDF.pdf".
            filename = filename.endsWith(".pdf") ? filename : filename + ".pdf";
            document.save(filename);
        } finally {
            // Closing in finally releases the document even when drawing or saving throws.
            document.close();
        }
    }

    private PDPage drawTablePage(PDDocument document, Table table, int pageNumber, int totalPages) throws IOException {
        PDPage page = new PDPage(PDPage.PAGE_SIZE_A4);
        page.setRotation(90);
        // The last two flags append to the page's content and turn off compression.
        PDPageContentStream contentStream = new PDPageContentStream(document, page, true, false);
        // The matrix (0, 1, -1, 0, w, 0) maps a drawing point (x, y) to (w - y, x). Together with
        // the 90 degree page rotation, x then runs along the long edge of the landscape sheet. For
        // that reason every y below is measured from the media box width, about 595 pt for A4.
        contentStream.concatenate2CTM(0, 1, -1, 0, page.findMediaBox().getWidth(), 0);
        PdfDrawer drawer = new PdfDrawer(contentStream);

        // document header
        String title = boxEvent.getTitle();
        // "E" adds the short weekday name before the localized medium date; both use the default
        // locale.
        String date = boxEvent.getDate().format(DateTimeFormatter.ofPattern("E, ")) + boxEvent.getDate().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
        // With a width of about 595 pt, the header's lower rule lands near y = 537, and the
        // caption and table follow at 86 and 98 pt from the top.
        float startY = page.findMediaBox().getWidth() - MARGIN_TOP_ABS_HEADER;
        drawer.drawHeader(DOCUMENT_BORDER_LEFT, startY, table.getWidth(), title, date);

        // table caption
        startY = page.findMediaBox().getWidth() - MARGIN_TOP_ABS_CAPTION;
        drawer.drawTableCaption(DOCUMENT_BORDER_LEFT, startY, TABLE_CAPTION);

        // main table
        startY = page.findMediaBox().getWidth() - MARGIN_TOP_ABS_TABLE;
        TableDrawer tableDrawer = new TableDrawer(contentStream, table, DOCUMENT_BORDER_LEFT, startY);
        tableDrawer.draw();

        // bottom schedules
        Map<String, String> times = new LinkedHashMap<>();
        times.put("Wiegen:", boxEvent.getWeighingTime());
        times.put("Arzt:", boxEvent.getDoctorTime());
        times.put("Beginn:", boxEvent.getStartTime());
        // The bottom boxes start at y = 90, the times box spanning 100 pt from x = 30.
        drawer.drawTimes(DOCUMENT_BORDER_LEFT, MARGIN_BOTTOM_INFO_AREA, SCHEDULES_WIDTH, times);

        // bottom location
        float startX = DOCUMENT_BORDER_LEFT + SCHEDULES_WIDTH + 2 * SPACE_X_SMALL;
        FormattedText header = new FormattedText.FormattedTextBuilder("Veranstaltungsort:")
                .setFontWithSize(FONT_BOLD, 8)
                .build();
        FormattedText content = new FormattedText.FormattedTextBuilder(boxEvent.getLocation())
                .setFontWithSize(FONT, 8)
                .build();
        drawer.drawInfobox(startX, MARGIN_BOTTOM_INFO_AREA, LOCATION_WIDTH, header, content);

        // bottom contact person
        startX += LOCATION_WIDTH + SPACE_X_SMALL;
        header = new FormattedText.FormattedTextBuilder("Ansprechpartner:")
                .setFontWithSize(FONT_BOLD, 8)
                .build();
        content = new FormattedText.FormattedTextBuilder(boxEvent.getContactPersonDetails())
                .setFontWithSize(FONT, 8)
                .build();
        drawer.drawInfobox(startX, MARGIN_BOTTOM_INFO_AREA, CONTACT_PERSON_WIDTH, header, content);

        // bottom remarks
        startX += CONTACT_PERSON_WIDTH + SPACE_X_SMALL;
        header = new FormattedText.FormattedTextBuilder("Hinweise:")
                .setFontWithSize(FONT_BOLD, 8)
                .build();
        content = new FormattedText.FormattedTextBuilder(boxEvent.getRemark())
                .setFontWithSize(FONT, 8)
                .build();
        drawer.drawInfobox(startX, MARGIN_BOTTOM_INFO_AREA, REMARKS_WIDTH, header, content);

        // bottom footer
        String footer = "Diese Veranstaltung wurde geplant mit dem LantaRen - die freie Software zur Planung Olympischer Boxk\u00e4mpfe. www.boxplan.example";
        String pageHint = "Seite " + pageNumber + "/" + totalPages;
        drawer.drawFooter(DOCUMENT_BORDER_LEFT, MARGIN_BOTTOM_FOOTER, table.getWidth(), footer, pageHint);

        // The stream has to be closed to finish the page content before the page is added to the
        // document.
        contentStream.close();

        return page;
    }

    public List<Table> createTables() {
        return createTables(TABLE_ROWS_PER_TABLE);
    }

    /**
     * Counter is both the 1-based fight number shown in the first cell and the trigger for a new
     * table. At counters 0, 28, 56 and so on, a fresh builder with a header row is started and its
     * table added to the result, and the fights that follow are added to that builder. The builder
     * created before the loop is replaced at the first fight, so no fights yield an empty list.
     */
    public List<Table> createTables(int tableRows) {
        List<Table> result = new ArrayList<>();
        Table.TableBuilder table = createEmptyTableWithHeader();
        int counter = 0;
        for (Fight fight : boxEvent.getFights()) {
            if (counter % tableRows == 0) {
                table = createEmptyTableWithHeader();
                result.add(table.build());
            }

            Row.RowBuilder dataRow = new Row.RowBuilder();
            dataRow.add(new Cell(Integer.toString(++counter) + "."));
            BoxingRules rules = boxingRulesRegistry.getRulesByKey(fight.getRulesKey());
            String fightType = "";
            // Matches are shown as "WK" and sparring as "WKS"; any other type leaves the cell
            // empty.
            if (fight.getFightType().equals(Fight.FightType.MATCH)) {
                fightType = "WK";
            }
            if (fight.getFightType().equals(Fight.FightType.SPARRING)) {
                fightType = "WKS";
            }
            dataRow.add(new Cell(fightType));
            String duration = "";
            // Duration appears only when both rounds and round time are known. The round time is
            // printed with no decimals, so 3 rounds of 2.0 give "3 x 2".
            if (fight.getNumberOfRounds() != Fight.UNKNOWN_NUMBER_OF_ROUNDS && fight.getRoundTime() != Fight.UNKNOWN_ROUND_TIME) {
                String separator = " x ";
                duration = fight.getNumberOfRounds() + separator + String.format("%.0f", fight.getRoundTime());
            }
            dataRow.add(new Cell(duration));
            dataRow.add(new Cell(stringify(fight.getFighterInRedCorner(), rules))
                    .setBackgroundColor(LIGHT_RED)
                    .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT));
            dataRow.add(new Cell("-"));
            dataRow.add(new Cell(stringify(fight.getFighterInBlueCorner(), rules)).setBackgroundColor(LIGHT_BLUE));
            dataRow.add(new Cell(rules.getProtectionFor(fight).getGlovesWeight().getDisplayableString()));
            dataRow.add(new Cell(rules.getProtectionFor(fight).getHeadguard().getDisplayableString()));
            Color backgroundColor = COLOR_RULES_NONE;
            String cellText = "";

            // The rules cell is filled only for a real rules set and a non-sparring fight: it
            // shows the rules name, coloured by whether the fight is allowed. Otherwise it stays
            // empty and white.
            boolean hasNoRules = rules.equals(BoxingRulesRegistry.BOXING_RULES_NONE);
            boolean isSparring = fight.getFightType().equals(Fight.FightType.SPARRING);
            if (!hasNoRules && !isSparring) {
                cellText = rules.getDisplayableString();
                backgroundColor = rules.isAllowed(fight) ? COLOR_RULES_VALID : COLOR_RULES_INVALID;
            }
            dataRow.add(new Cell(cellText).setBackgroundColor(backgroundColor));
            table.addRow(dataRow.build());
        }
        return result;
    }

    /**
     * Nine columns whose widths sum to 776 pt, which is also the header and footer width through
     * table.getWidth(). Placed at x = 30, the table ends at 806, inside the landscape sheet's long
     * edge of about 842 pt. Data rows must add their cells in the same order and count as these
     * header cells.
     */
    private Table.TableBuilder createEmptyTableWithHeader() {
        Table.TableBuilder tableBuilder = new Table.TableBuilder()
                .addColumn(new Column(15f))     // nr.
                .addColumn(new Column(20f))     // art
                .addColumn(new Column(24f))     // duration
                .addColumn(new Column(322f))    // fighter red
                .addColumn(new Column(10f))     // vs.
                .addColumn(new Column(322f))    // fighter blue
                .addColumn(new Column(15f))     // gloves
                .addColumn(new Column(20f))     // headgear
                .addColumn(new Column(28f))     // rules
                .setFontSize(7)
                .setFont(FONT);

        Row.RowBuilder headerRowBuilder = new Row.RowBuilder();
        headerRowBuilder.add(new Cell("Nr.").setBackgroundColor(Color.LIGHT_GRAY));
        headerRowBuilder.add(new Cell("Art").setBackgroundColor(Color.LIGHT_GRAY));
        headerRowBuilder.add(new Cell("Dauer").setBackgroundColor(Color.LIGHT_GRAY));
        headerRowBuilder.add(new Cell("Rote Ecke")
                .setBackgroundColor(HEADER_RED)
                .setHorizontalAlignment(Cell.HorizontalAlignment.RIGHT));
        // The column between the corners has no header text and no background colour.
        headerRowBuilder.add(new Cell(""));
        headerRowBuilder.add(new Cell("Blaue Ecke").setBackgroundColor(HEADER_BLUE));
        headerRowBuilder.add(new Cell("UZ").setBackgroundColor(Color.LIGHT_GRAY));
        headerRowBuilder.add(new Cell("KS").setBackgroundColor(Color.LIGHT_GRAY));
        headerRowBuilder.add(new Cell("Regel").setBackgroundColor(Color.LIGHT_GRAY));
        tableBuilder.addRow(headerRowBuilder.build());

        return tableBuilder;
    }

    /**
     * A NULL_FIGHTER gives an empty string, and so an empty table cell. Otherwise the fields are
     * joined with ", ": names, club, birthday, then the age class only when real rules are set,
     * gender, weight in kg, and the fight record. A fighter with a bout count of 8, 5 wins, 2
     * losses and 1 draw ends in "8K (5S, 2N, 1U)".
     */
    public static String stringify(Fighter fighter, BoxingRules rules) {
        StringBuilder builder = new StringBuilder();
        if (!fighter.equals(Fighter.NULL_FIGHTER)) {
            builder.append(fighter.getFirstName()).append(" ");
            builder.append(fighter.getLastName()).append(", ");
            builder.append(fighter.getClub()).append(", ");
            builder.append(fighter.getBirthday().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))).append(", ");
            if (!rules.equals(BoxingRulesRegistry.BOXING_RULES_NONE)) {
                builder.append(rules.getAgeClassOf(fighter).getDisplayableString()).append(", ");
            }
            builder.append(fighter.getGender().getDisplayableString()).append(", ");
            builder.append(fighter.getWeight()).append(" kg, ");
            builder.append(fighter.fightsBinding().intValue()).append("K (");
            builder.append(fighter.getWins()).append("S, ");
            builder.append(fighter.getLosses()).append("N, ");
            builder.append(fighter.getDraws()).append("U)");
        }
        return builder.toString();
    }
}
