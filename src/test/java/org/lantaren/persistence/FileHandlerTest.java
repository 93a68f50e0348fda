/*
 * Round-trips events and fighter lists through FileHandler and checks that edited files are
 * refused. Each test saves into a fresh temporary directory, loads the file back and compares the
 * result field by field, and also checks that fighters shared by several fights come back as one
 * instance. savedEvent builds and saves the full event that the first test reads and the
 * parameterized test corrupts. Unset values and empty lists must survive the file as well, and a
 * broken schema or an added DOCTYPE must make loading throw JAXBException.
 */
package org.lantaren.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.lantaren.core.BoxEvent;
import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;

class FileHandlerTest {

	/**
	 * JUnit injects a new temporary directory for each test and deletes it afterwards, so the
	 * files one test writes never reach another.
	 */
	@TempDir
	Path dir;

	/**
	 * Sets every field the loaded fighters are compared on, each to a non-default value, so a
	 * field lost in the file changes the result; only the last name and the weight vary between
	 * calls.
	 */
	private static Fighter fighter(String lastName, double weight) {
		Fighter fighter = new Fighter();
		fighter.setFirstName("Vorname");
		fighter.setLastName(lastName);
		fighter.setGender(Fighter.Gender.FEMALE);
		fighter.setClub("Verein");
		fighter.setBirthday(LocalDate.of(2005, 3, 4));
		fighter.setWeight(weight);
		fighter.setWins(3);
		fighter.setLosses(2);
		fighter.setDraws(1);
		fighter.setAnnotation("Notiz");
		fighter.setIsWeighted(true);
		return fighter;
	}

	/**
	 * The event holds one complete fight, a second fight whose blue corner is empty, a fighter who
	 * is in no fight, and a break after the first fight. Loading it is expected to give the
	 * fighters in the order Rot, Blau, Frei.
	 */
	private File savedEvent() throws JAXBException {
		BoxEvent event = new BoxEvent(LocalDate.of(2024, 6, 15));
		event.setTitle("Gala");
		event.setLocation("Halle");
		event.setRemark("Bitte pünktlich");
		Fight full = new Fight(fighter("Rot", 60.5), fighter("Blau", 61.25));
		full.setFightType(Fight.FightType.MATCH);
		full.setNumberOfRounds(3);
		full.setRoundTime(1.5);
		full.setRulesKey("DBVt");
		event.addFight(full);
		// Reusing Blau as this fight's red fighter lets the loading test check that both fights
		// point at one loaded object.
		event.addFight(new Fight(full.getFighterInBlueCorner(), Fighter.NULL_FIGHTER));
		event.addFighters(List.of(fighter("Frei", 70)));
		// The break comes back as the index set {0}, the position of the complete fight.
		event.toggleBreakAfter(full);
		File file = dir.resolve("event.box").toFile();
		FileHandler.saveToFile(event, file);
		return file;
	}

	@Test
	void savedEventLoadsBackWhole() throws Exception {
		BoxEvent loaded = FileHandler.loadBoxEventFromFile(savedEvent());

		assertEquals(LocalDate.of(2024, 6, 15), loaded.getDate());
		// The start time is never set, and it is expected to add nothing after the last bar.
		assertEquals("Gala|Halle|Bitte pünktlich|", loaded.getTitle() + "|" + loaded.getLocation() + "|"
				+ loaded.getRemark() + "|" + loaded.getStartTime());
		assertEquals(3, loaded.getAllFighters().size());
		Fighter red = loaded.getAllFighters().get(0);
		// The loaded fighter is a different object, so it is compared with a newly built twin
		// through toString.
		assertEquals(fighter("Rot", 60.5).toString(), red.toString());
		assertEquals("Notiz", red.getAnnotation());
		Fight full = loaded.getFights().get(0);
		// assertSame, not assertEquals: a corner must hold the very fighter in the event's list,
		// so the file stores corners as references (the id_ values the schema test edits).
		assertSame(red, full.getFighterInRedCorner());
		assertSame(loaded.getAllFighters().get(1), full.getFighterInBlueCorner());
		assertEquals("MATCH 3 1.5 DBVt", full.getFightType() + " " + full.getNumberOfRounds() + " "
				+ full.getRoundTime() + " " + full.getRulesKey());
		Fight half = loaded.getFights().get(1);
		assertSame(loaded.getAllFighters().get(1), half.getFighterInRedCorner());
		// The NULL_FIGHTER that was saved in the blue corner is expected to load as an empty
		// corner.
		assertTrue(half.isBlueCornerEmpty());
		assertEquals(Set.of(0), loaded.getBreaks());
	}

	@Test
	void eventWithEmptyListsAndUnsetValuesLoads() throws Exception {
		BoxEvent empty = new BoxEvent();
		empty.setTitle(null);
		File file = dir.resolve("empty.box").toFile();
		FileHandler.saveToFile(empty, file);
		assertTrue(FileHandler.loadBoxEventFromFile(file).getFights().isEmpty());

		// Club, birthday and gender are all left null, so optional fields must survive both the
		// saving and the loading side; equals then compares the loaded fighter.
		Fighter unset = new Fighter();
		unset.setClub(null);
		unset.setBirthday(null);
		unset.setGender(null);
		BoxEvent event = new BoxEvent();
		event.addFight(new Fight(Fighter.NULL_FIGHTER, unset));
		// This overwrites the empty event saved above in the same file.
		FileHandler.saveToFile(event, file);
		Fight loaded = FileHandler.loadBoxEventFromFile(file).getFights().get(0);
		assertTrue(loaded.isRedCornerEmpty());
		assertEquals(unset, loaded.getFighterInBlueCorner());
	}

	@Test
	void savedFighterListLoadsIntoAnEvent() throws Exception {
		FighterListXmlWrapper wrapper = new FighterListXmlWrapper();
		wrapper.setFighters(List.of(fighter("Eins", 50), fighter("Zwei", 80.4)));
		File file = dir.resolve("fighters.xml").toFile();
		FileHandler.saveToFile(wrapper, file);

		BoxEvent event = new BoxEvent();
		// The loaded list is added to a new event, which must then hold the same fighters in the
		// same order.
		event.addFighters(FileHandler.loadFighterListFromFile(file).getFighters());

		assertEquals(wrapper.getFighters(), event.getAllFighters());
		assertEquals(fighter("Zwei", 80.4).toString(), event.getAllFighters().get(1).toString());
	}

	/**
	 * In each row the first value is a piece of the saved XML and the second replaces its first
	 * occurrence. The cases are a non-numeric weight, an unknown element, a changed fighter
	 * reference, and a DOCTYPE that declares an entity.
	 */
	@ParameterizedTest
	@CsvSource({
			"<weight>60.5</weight>, <weight>schwer</weight>",
			"<fights>, <unknown/><fights>",
			"<fighterInRedCorner>id_, <fighterInRedCorner>id_x",
			"<boxEvent>, '<!DOCTYPE boxEvent [<!ENTITY x \"y\">]><boxEvent>'" })
	void fileBreakingTheSchemaOrWithDoctypeIsRefused(String original, String replacement) throws Exception {
		Path file = savedEvent().toPath();
		String xml = Files.readString(file);
		// Without this check, a piece missing from the saved form would leave the file unchanged,
		// and the test would check an untouched file.
		assertTrue(xml.contains(original));
		Files.writeString(file, xml.replaceFirst(original, replacement));

		assertThrows(JAXBException.class, () -> FileHandler.loadBoxEventFromFile(file.toFile()));
	}
}
