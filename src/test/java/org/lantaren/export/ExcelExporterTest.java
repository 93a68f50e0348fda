/*
 * Exports two fighters to an Excel workbook and reads the file back with POI to check the header
 * row and the data row of the fighter whose fields were all set. The second fighter has no data at
 * all, yet the test still expects it to get a row.
 */
package org.lantaren.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lantaren.core.Fighter;

class ExcelExporterTest {

	@Test
	void writesHeaderAndOneRowPerFighter(@TempDir Path dir) throws Exception {
		Fighter fighter = new Fighter();
		fighter.setLastName("Muster");
		fighter.setFirstName("Max");
		fighter.setBirthday(LocalDate.of(2010, 2, 1));
		fighter.setWeight(48.5);
		fighter.setWins(3);
		fighter.setLosses(1);

		// The target path has no extension and the file is read back as liste.xlsx, so the
		// exporter appends it. The date 2024-03-10 is the event date the ages are computed
		// against.
		new ExcelExporter(LocalDate.of(2024, 3, 10), List.of(fighter, new Fighter()), dir.resolve("liste").toString()).export();

		try (Workbook workbook = WorkbookFactory.create(new File(dir.toFile(), "liste.xlsx"))) {
			Sheet sheet = workbook.getSheet("LantaRen_Export");
			// getLastRowNum is zero-based, so 2 means three rows: the header at 0 and one row for
			// each of the two fighters.
			assertEquals(2, sheet.getLastRowNum());
			Row header = sheet.getRow(0);
			// Only the header cells 0, 4, 5, 7 and 11 are sampled, joined with single spaces so
			// one assertion covers all of them.
			assertEquals("Nachname Alter (ST) Alter (WKT) kg U", header.getCell(0).getStringCellValue() + " "
					+ header.getCell(4).getStringCellValue() + " " + header.getCell(5).getStringCellValue() + " "
					+ header.getCell(7).getStringCellValue() + " " + header.getCell(11).getStringCellValue());
			// Born 2010-02-01, the fighter is 13 on 2023-12-31 and 14 on 2024-03-10; the fight
			// count is 3 wins plus 1 loss, which gives 4.
			Row row = sheet.getRow(1);
			assertEquals("Muster Max 2010-02-01 m", row.getCell(0).getStringCellValue() + " " + row.getCell(1).getStringCellValue()
					+ " " + row.getCell(3).getStringCellValue() + " " + row.getCell(6).getStringCellValue());
			// ages at the reference date (31.12. of the year before) and at the event date, weight, fights
			assertEquals(List.of(13.0, 14.0, 48.5, 4.0), List.of(row.getCell(4).getNumericCellValue(),
					row.getCell(5).getNumericCellValue(), row.getCell(7).getNumericCellValue(), row.getCell(8).getNumericCellValue()));
		}
	}
}
