/*
 * Writes a list of fighters to an .xlsx spreadsheet with Apache POI, one row per fighter under a
 * header row. The workbook and its single sheet are created with the instance. export fills them
 * in a fixed order: headers into row 0, fighter rows from row 1 with an autofilter over the filled
 * area, then the file write. Two age columns are derived from the event date: age at the event
 * itself and age on the last day of the year before it.
 */
package org.lantaren.export;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.lantaren.core.Fighter;

public class ExcelExporter {
	
	private static final String FILE_EXT_XLSX = ".xlsx";
	private static final String SHEET_NAME = "LantaRen_Export";
	
	/**
	 * Header and data rows share these column indexes, so each value lands under its heading
	 * whatever order the cells are written in.
	 */
	private static int COLUMN_LASTNAME = 0;
	private static int COLUMN_FIRSTNAME = 1;
	private static int COLUMN_CLUB = 2;
	private static int COLUMN_BIRTHDAY = 3;
	private static int COLUMN_AGE_REF_DATE = 4;
	private static int COLUMN_AGE_BOXEVENT_DATE = 5;
	private static int COLUMN_GENDER = 6;
	private static int COLUMN_WEIGHT = 7;
	private static int COLUMN_FIGHTS  =8;
	private static int COLUMN_WINS = 9;
	private static int COLUMN_LOSSES = 10;
	private static int COLUMN_DRAWS = 11;
	private static int FIRST_ROW = 0;
	private static int FIRST_COL = 0;
	/**
	 * End of the autofilter range; it must stay the highest column index if columns are added.
	 */
	private static int LAST_COL=COLUMN_DRAWS;
	

	/**
	 * Built per exporter and filled only in memory until saveToFile writes it out.
	 */
	private Workbook workbook = new XSSFWorkbook();
	private Sheet sheet = workbook.createSheet(SHEET_NAME);
	private LocalDate boxEventDate;
	private List<Fighter> fighters;
	private String filename;

	public ExcelExporter(LocalDate boxEventDate, List<Fighter> fighters, String filename) {
		this.boxEventDate = boxEventDate;
		this.fighters = fighters;
		// Adds the extension only when it is missing: "results" becomes "results.xlsx" and
		// "results.xlsx" is kept. The check is case-sensitive.
		this.filename = filename.endsWith(FILE_EXT_XLSX) ? filename : filename + FILE_EXT_XLSX;
	}
	
	public void export() throws FileNotFoundException, IOException {
		createHeaderRow();
		createDataRows();
		saveToFile();
	}
	
    private void createHeaderRow() {
        Row headerRow = sheet.createRow(FIRST_ROW);
        headerRow.createCell(COLUMN_LASTNAME).setCellValue("Nachname");
        headerRow.createCell(COLUMN_FIRSTNAME).setCellValue("Vorname");
        headerRow.createCell(COLUMN_CLUB).setCellValue("Verein");
        headerRow.createCell(COLUMN_BIRTHDAY).setCellValue("Geburtstag");
        headerRow.createCell(COLUMN_AGE_REF_DATE).setCellValue("Alter (ST)");
        headerRow.createCell(COLUMN_AGE_BOXEVENT_DATE).setCellValue("Alter (WKT)");
        headerRow.createCell(COLUMN_GENDER).setCellValue("m/w");
        headerRow.createCell(COLUMN_WEIGHT).setCellValue("kg");
        headerRow.createCell(COLUMN_FIGHTS).setCellValue("K");
        headerRow.createCell(COLUMN_WINS).setCellValue("S");
        headerRow.createCell(COLUMN_LOSSES).setCellValue("N");
        headerRow.createCell(COLUMN_DRAWS).setCellValue("U");
    }

    private void createDataRows() {
    	// Starts at the header row and is pre-incremented, so the first fighter goes to row 1.
    	// After the loop it holds the last data row index, or 0 for an empty list.
    	int rowCount = FIRST_ROW;
        for (Fighter fighter : fighters) {
            Row row = sheet.createRow(++rowCount);
            row.createCell(COLUMN_LASTNAME).setCellValue(fighter.getLastName());
            row.createCell(COLUMN_FIRSTNAME).setCellValue(fighter.getFirstName());
            row.createCell(COLUMN_CLUB).setCellValue(fighter.getClub());
            
            LocalDate birthday = fighter.getBirthday();
            row.createCell(COLUMN_BIRTHDAY).setCellValue(birthday.toString());
            
            // between runs from the event back to the birthday, so the count is negative and abs
            // yields whole completed years. Born 2010-06-15 with the event on 2024-03-01 gives
            // -13, which is written as 13.
            long ageAtBoxEventDate = Math.abs(ChronoUnit.YEARS.between(boxEventDate, birthday));
            row.createCell(COLUMN_AGE_BOXEVENT_DATE).setCellValue(ageAtBoxEventDate);
            
            // The reference date is 31 December of the year before the event, so ages can differ:
            // born 2011-01-01 with the event on 2024-03-01 gives 12 at 2023-12-31 but 13 at the
            // event.
            LocalDate refDate = LocalDate.of(boxEventDate.getYear() - 1, 12, 31);
            long ageAtRefDate = Math.abs(ChronoUnit.YEARS.between(refDate, birthday));
            row.createCell(COLUMN_AGE_REF_DATE).setCellValue(ageAtRefDate);
            
            row.createCell(COLUMN_GENDER).setCellValue(fighter.getGender().getDisplayableString());
            row.createCell(COLUMN_WEIGHT).setCellValue(fighter.getWeight());
            // POI numeric cells take doubles, so the fight total binding is read once here and
            // converted.
            row.createCell(COLUMN_FIGHTS).setCellValue(fighter.fightsBinding().getValue().doubleValue());
            row.createCell(COLUMN_WINS).setCellValue(fighter.getWins());
            row.createCell(COLUMN_LOSSES).setCellValue(fighter.getLosses());
            row.createCell(COLUMN_DRAWS).setCellValue(fighter.getDraws());
        }
        
        // Enable autofilter for the content cells
		sheet.setAutoFilter(new CellRangeAddress(FIRST_ROW, rowCount, FIRST_COL, LAST_COL));
    }

    private void saveToFile() throws IOException, FileNotFoundException {
        // try-with-resources closes the stream even if writing fails; an existing file with that
        // name is overwritten.
        try (FileOutputStream outputStream = new FileOutputStream(filename)) {
            workbook.write(outputStream);
        }
    }
	
}
