/*
 * Exports 29 fights to the landscape PDF and checks that the first page takes 28 fights with the
 * event head and info, while fight 29 moves to a second page.
 */
package org.lantaren.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lantaren.registry.BoxingRulesRegistry;

class PdfExporterTest {

	@Test
	void writesLandscapePagesOf28Fights(@TempDir Path dir) throws Exception {
		// Unlike the black-and-white export, this path already ends in .pdf, and the file is read
		// back under that same name.
		new PdfExporter(ExportTestEvents.event(29), BoxingRulesRegistry.INSTANCE.load()).export(dir.resolve("liste.pdf").toString());

		String[] pages = ExportTestEvents.pageTexts(dir.resolve("liste.pdf").toFile());
		assertEquals(2, pages.length);
		String first = pages[0];
		assertTrue(first.contains("Gala") && first.contains("Sa., 15.06.2024") && first.contains("Kampfaufstellung"), first);
		// Rot28 on page 1 and fight 29 on page 2 pin the page size at 28 fights.
		assertTrue(first.contains("Rote Ecke") && first.contains("Kim Rot28") && first.contains("Kim Blau1, BC"), first);
		assertTrue(first.contains("Sporthalle Nord") && first.contains("Erika Muster") && first.contains("Seite 1/2"), first);
		assertTrue(pages[1].contains("29.") && pages[1].contains("Kim Rot29") && pages[1].contains("Seite 2/2"), pages[1]);
	}
}
