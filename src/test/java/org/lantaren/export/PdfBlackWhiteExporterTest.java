/*
 * Exports a 23-fight event with two breaks to the black-and-white PDF and checks the page count,
 * the event head, the fight lines, the break markers, the legend texts, the page footers and the
 * info box on the last page. The text is read back page by page through ExportTestEvents.
 */
package org.lantaren.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lantaren.core.BoxEvent;
import org.lantaren.registry.BoxingRulesRegistry;

class PdfBlackWhiteExporterTest {

	@Test
	void writesFightPagesWithBreaksAndInfoBoxes(@TempDir Path dir) throws Exception {
		// 6 fights on the first page, 7 on each of two middle pages, 3 on the last
		BoxEvent event = ExportTestEvents.event(23);
		// Breaks follow the 2nd and the 22nd fight. The test expects the break marker on the first
		// and the last page and none on the second page.
		event.toggleBreakAfter(event.getFights().get(1));
		event.toggleBreakAfter(event.getFights().get(21));

		// The path has no extension and the file is read back as plan.pdf, so the exporter appends
		// it.
		new PdfBlackWhiteExporter(event, BoxingRulesRegistry.INSTANCE.load()).export(dir.resolve("plan").toString());

		String[] pages = ExportTestEvents.pageTexts(dir.resolve("plan.pdf").toFile());
		assertEquals(4, pages.length);
		String first = pages[0];
		assertTrue(first.contains("Gala") && first.contains("Sa., 15.06.2024") && first.contains("Wiegen: 10:00"), first);
		// Fight 1's red fighter is born in 2000 + 1 % 8 = 2001. "Kim Blau6" proves that the sixth
		// fight still fits on the first page.
		assertTrue(first.contains("1.") && first.contains("Kim Rot1, BC, 01.05.2001") && first.contains("Kim Blau6"), first);
		// Fight 3 is the first AIBA fight; "3 x 2" is the number of rounds and the round time set
		// for every fight.
		assertTrue(first.contains("WK AIBA") && first.contains("3 x 2") && first.contains("Pause"), first);
		assertTrue(first.contains("strikten Auslegung") && first.contains("toleranten Auslegung")
				&& first.contains("Sparringskampf"), first);
		assertTrue(first.contains("Seite 1 von 4"), first);
		assertFalse(pages[1].contains("Pause"), pages[1]);
		String last = pages[3];
		// Fight 23 is the last fight, and the event's location, contact and remark appear only in
		// the box on the final page.
		assertTrue(last.contains("Kim Blau23") && last.contains("Pause") && last.contains("Seite 4 von 4"), last);
		assertTrue(last.contains("Veranstaltungsort:") && last.contains("Sporthalle Nord") && last.contains("Erika Muster")
				&& last.contains("Bitte pünktlich"), last);
	}
}
