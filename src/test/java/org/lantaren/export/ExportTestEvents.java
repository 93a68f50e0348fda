/*
 * Test data shared by the PDF export tests: event builds a fully filled event with generated
 * fights, and pageTexts reads a written PDF back page by page so each test can check the text of a
 * single page. The fighter data depend on the fight number, so a test can name exactly which
 * fighter must appear on which page.
 */
package org.lantaren.export;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.lantaren.core.BoxEvent;
import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;

/**
 * An event with the given number of fights, as the PDF exports get it, and the text of a written PDF page.
 */
class ExportTestEvents {

	/**
	 * Picked by fight number modulo 3, so fight 1 gets DBVs, fight 2 DBVt and fight 3 AIBA, and
	 * the cycle repeats.
	 */
	private static final String[] RULES = { "AIBA", "DBVs", "DBVt" };

	static BoxEvent event(int numberOfFights) {
		BoxEvent event = new BoxEvent(LocalDate.of(2024, 6, 15));
		event.setTitle("Gala");
		event.setWeighingTime("10:00");
		event.setLocation("Sporthalle Nord");
		event.setContactPersonDetails("Erika Muster");
		event.setRemark("Bitte pünktlich");
		for (int i = 1; i <= numberOfFights; i++) {
			// For fight i the red fighter is born in 2000 + i % 8 and weighs 60 + i % 5 kg; blue
			// is one year younger and 1 kg heavier. For i = 1 that is Rot1 born 01.05.2001 at 61
			// kg against Blau1 born 2002 at 62 kg.
			Fight fight = new Fight(fighter("Rot" + i, 2000 + i % 8, 60 + i % 5), fighter("Blau" + i, 2001 + i % 8, 61 + i % 5));
			// Only the second fight is a sparring fight, so each export sees exactly one of them.
			fight.setFightType(i == 2 ? Fight.FightType.SPARRING : Fight.FightType.MATCH);
			fight.setNumberOfRounds(3);
			fight.setRoundTime(2);
			fight.setRulesKey(RULES[i % 3]);
			event.addFight(fight);
		}
		return event;
	}

	/**
	 * First name, club and the 1 May birthday are fixed, so a fighter shows up in the PDF text as
	 * "Kim <last name>, BC, 01.05.<year>".
	 */
	private static Fighter fighter(String lastName, int year, double weight) {
		Fighter fighter = new Fighter();
		fighter.setFirstName("Kim");
		fighter.setLastName(lastName);
		fighter.setClub("BC");
		fighter.setBirthday(LocalDate.of(year, 5, 1));
		fighter.setWeight(weight);
		return fighter;
	}

	static String[] pageTexts(File pdf) throws IOException {
		try (PDDocument document = PDDocument.load(pdf)) {
			String[] pages = new String[document.getNumberOfPages()];
			PDFTextStripper stripper = new PDFTextStripper();
			// PDFTextStripper counts pages from 1, so page p is stored at index p - 1, and start
			// and end are both set to p so each string holds the text of just that page.
			for (int page = 1; page <= pages.length; page++) {
				stripper.setStartPage(page);
				stripper.setEndPage(page);
				pages[page - 1] = stripper.getText(document);
			}
			return pages;
		}
	}
}
