/*
 * TestFX tests of the fighters tab, each run against the window built from the event returned by
 * event(). They drive the edit form through the field ids, covering adding, validation, updating,
 * clearing and deleting, and also the table filter, inline cell editing and weighing mode. Each
 * test then checks the event's fighter list, its fights and the visible table rows. In this event
 * three fighters exist: Adler is only in the list, while Berg and Cohn face each other in one
 * fight, so deleting a fighter also shows what happens to a fight.
 */
package org.lantaren.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lantaren.core.BoxEvent;
import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;
import org.lantaren.persistence.FighterListXmlWrapper;
import org.lantaren.persistence.FileHandler;
import org.testfx.util.WaitForAsyncUtils;

class FightersTabTest extends WindowTest {

	final Fighter adler = fighter("Anna", "Adler", Fighter.Gender.FEMALE, LocalDate.of(2000, 3, 4), 60.5);
	final Fighter berg = fighter("Ben", "Berg", Fighter.Gender.MALE, LocalDate.of(1999, 1, 2), 70);
	final Fighter cohn = fighter("Carl", "Cohn", Fighter.Gender.MALE, LocalDate.of(2001, 5, 6), 71);

	@Override
	BoxEvent event() {
		// The annotation is set here so that selecting Berg later shows it in the annotation
		// field.
		berg.setAnnotation("Attest fehlt");
		BoxEvent event = new BoxEvent(DATE);
		event.getAllFighters().add(adler);
		// The tests count three fighters, so adding the fight also puts Berg and Cohn into the
		// list of all fighters.
		event.addFight(new Fight(berg, cohn));
		return event;
	}

	/** Types each non-empty value into the form field of the same place in the list of ids. */
	private void fill(String... values) {
		// The order of ids fixes what each position in values means. A call may pass fewer values
		// than there are ids, and an empty value leaves its field untouched.
		String[] ids = { "lastNameField", "firstNameField", "clubField", "birthdayField", "weightField", "winsField", "lossesField", "drawsField" };
		for (int i = 0; i < values.length; i++) {
			if (!values[i].isEmpty()) {
				clickOn("#" + ids[i]).write(values[i]);
			}
		}
	}

	private String text(String id) {
		return this.<TextField>find("#" + id).getText();
	}

	private TableView<Fighter> table() {
		return fighters("allFightersTableView");
	}

	@Test
	void addFromTheFormByButtonAndByEnter() {
		// The weight is typed with a decimal comma. The expected string shows the default gender
		// MALE, the weight parsed as 70.5, and fights = 3 + 1 + 2 = 6.
		fill("Dorn", "Dana", "BC Nord", "04.03.2005", "70,5", "3", "1", "2");
		clickOn("#saveInListButton");
		assertEquals("Fighter [firstName=Dana, lastName=Dorn, gender=MALE, club=BC Nord, birthday=2005-03-04, weight=70.5, wins=3, "
				+ "losses=1, draws=2, fights=6, isWeighted=false]", event.getAllFighters().get(3).toString());
		assertEquals("", text("lastNameField"));

		// Enter saves just as the button does, even with the club, wins, losses and draws left
		// empty.
		fill("Eck", "Eva", "", "05.06.2006", "55");
		type(KeyCode.ENTER);
		assertEquals("Eck", event.getAllFighters().get(4).getLastName());
		assertEquals("Adler,Berg,Cohn,Dorn,Eck", names(table()));
	}

	@Test
	void invalidInputIsRefusedWithAllItsMessages() {
		// Losses "1" and the club are the only valid entries here. "70.5" with a point is refused
		// as a weight, and every problem appears in one dialog in a fixed order.
		fill("", "", "BC", "gestern", "70.5", "x", "1", "y");
		clickOn("#saveInListButton");
		assertEquals("Kein gültiger Vorname!\nKein gültiger Nachname!\nKein gültiger Geburtstag!\nKein gültiges Gewicht!\n"
				+ "Keine gültige Anzahl an Siegen!\nKeine gültige Anzahl an Unentschieden!\n", dialog().getContentText());
		clickOn("OK");
		assertEquals(3, event.getAllFighters().size());
		// A refused save keeps the typed text, so the user can correct it.
		assertEquals("gestern", text("birthdayField"));
	}

	@Test
	void selectedRowFillsTheFormSavingUpdatesItAndClearEmptiesIt() {
		clickOn(cell(table(), "Berg"));
		// Selecting a row copies the fighter into the form, showing the weight with three decimals
		// under the test's comma locale.
		assertEquals("Berg Ben 02.01.1999 70,000 Attest fehlt", String.join(" ", text("lastNameField"), text("firstNameField"),
				text("birthdayField"), text("weightField"), this.<TextArea>find("#annotationField").getText()));
		clickOn("#clubField").push(KeyCode.CONTROL, KeyCode.A).write("BC Süd");
		clickOn("#saveInListButton");
		// Saving the form of a selected fighter changes that same object in place instead of
		// adding an entry, and then clears the form.
		assertEquals("BC Süd", berg.getClub());
		assertEquals(3, event.getAllFighters().size());
		assertEquals("", text("clubField"));

		clickOn(cell(table(), "Adler"));
		assertEquals("Adler", text("lastNameField"));
		clickOn("#emptyEditFieldsButton");
		assertEquals("", text("lastNameField") + text("weightField"));
		// After the form has been cleared, the same data saves as a new fighter: Adler's weight
		// stays 60.5 and the count rises to 4.
		fill("Adler", "Anna", "", "04.03.2000", "61");
		clickOn("#saveInListButton");
		assertEquals(60.5, adler.getWeight());
		assertEquals(4, event.getAllFighters().size());
	}

	@Test
	void anUnchangedFighterSavesUnderALocaleWithADecimalPoint() {
		Locale locale = Locale.getDefault(Locale.Category.FORMAT);
		// Only the FORMAT category is switched, and the finally block restores it so later tests
		// keep their locale. The weight field already shows "70,000" from the earlier format.
		Locale.setDefault(Locale.Category.FORMAT, Locale.US);
		try {
			clickOn(cell(table(), "Berg"));
			clickOn("#saveInListButton");
		} finally {
			Locale.setDefault(Locale.Category.FORMAT, locale);
		}
		assertEquals("", text("lastNameField"));
		// Saving the unchanged form must keep the weight at 70, not read the comma text again
		// under the US locale.
		assertEquals(70, berg.getWeight());
	}

	@Test
	void deleteByButtonAndByContextMenuAlsoTakesTheFighterOutOfItsFight() {
		clickOn(cell(table(), "Berg"));
		clickOn("#deleteFighterButton");
		assertEquals("Adler,Cohn", names(table()));
		Fight fight = event.getFights().get(0);
		// Deleting a fighter who is in a fight empties that corner but keeps the fight while the
		// other corner still holds someone.
		assertTrue(fight.isRedCornerEmpty());
		assertEquals(cohn, fight.getFighterInBlueCorner());

		rightClickOn(cell(table(), "Cohn"));
		clickOn("Löschen");
		assertEquals(List.of(adler), event.getAllFighters());
		// Once Cohn is deleted too, the fight has no fighter left and is gone from the event.
		assertTrue(event.getFights().isEmpty());
	}

	@Test
	void theFormOfADeletedLastRowIsSavedAsANewFighter() {
		// With the filter active, the deleted Adler would be the table's only row.
		clickOn(this.<TextField>find("allFightersTableView", "#nameFilterTextField")).write("Adler");
		clickOn(cell(table(), "Adler"));
		clickOn("#deleteFighterButton");
		clickOn("#saveInListButton");
		assertEquals("Adler", names(table()));
		assertFalse(event.getAllFighters().contains(adler));
		// The form still held Adler's data, so saving adds a new Fighter object in place of the
		// deleted one, and the list goes from 2 back to 3.
		assertEquals(3, event.getAllFighters().size());
	}

	@Test
	void countsShowTheFightersAndTheFightsTyped() {
		assertEquals("3", this.<Label>find("#numberOfFightersLabel").getText());
		fill("", "", "", "", "", "3", "1", "2");
		// The fights label adds wins, losses and draws as they are typed, 3 + 1 + 2 = 6, with no
		// save.
		assertEquals("6", this.<Label>find("#numberOfFightsLabel").getText());
	}

	@Test
	void searchMatchesFirstOrLastNameAndClearShowsAll() {
		// The filter ignores case and matches first names too: "BEN" finds Ben Berg.
		clickOn(this.<TextField>find("allFightersTableView", "#nameFilterTextField")).write("BEN");
		assertEquals("Berg", names(table()));
		clickOn(this.<Node>find("allFightersTableView", "#clearSearchButton"));
		assertEquals("Adler,Berg,Cohn", names(table()));
		// The text is written without clicking first, so clearing the search leaves the focus in
		// the filter field.
		write("ohn");
		assertEquals("Cohn", names(table()));
	}

	@Test
	void tableEditsNamesGenderAndBirthdayOnceTheFormIsCleared() throws Exception {
		TableView<Fighter> table = table();
		clickOn(cell(table, "Adler"));
		// The table accepts cell edits only while the form is empty, so a selected fighter in the
		// form blocks them.
		assertFalse(table.isEditable());
		clickOn("#emptyEditFieldsButton");
		assertTrue(table.isEditable());

		clickOn(cell(table, "lastNameColumn", 0)).write("Ahorn").type(KeyCode.ENTER);
		assertEquals("Ahorn", adler.getLastName());

		clickOn(cell(table, "genderColumn", 0));
		ComboBox<Fighter.Gender> gender = from(cell(table, "genderColumn", 0)).lookup(".combo-box").query();
		interact(() -> gender.getSelectionModel().select(Fighter.Gender.MALE));
		assertEquals(Fighter.Gender.MALE, adler.getGender());

		// The birthday cell reads the same dd.MM.yyyy text and shows the committed date again in
		// that form.
		clickOn(cell(table, "birthdayColumn", 0)).push(KeyCode.CONTROL, KeyCode.A).write("05.04.2001").type(KeyCode.ENTER);
		assertEquals(LocalDate.of(2001, 4, 5), adler.getBirthday());
		assertEquals("05.04.2001", cell(table, "birthdayColumn", 0).getText());

		interact(() -> adler.setWins(2));
		// An emptied wins cell commits 0, replacing the 2 set just before on the FX thread.
		clickOn(cell(table, "winsColumn", 0)).push(KeyCode.CONTROL, KeyCode.A).type(KeyCode.BACK_SPACE, KeyCode.ENTER);
		assertEquals(0, adler.getWins());
	}

	@Test
	void weighingMarksSavedFightersAndMakesAnAnnotationBlink() throws Exception {
		clickOn("#weighingStartButton");
		// Weighing mode is visible only as a style class on the edit area.
		assertTrue(find("#fighterEditArea").getStyleClass().contains("inWeightingMode"));
		clickOn(cell(table(), "Berg"));
		TextArea annotation = find("#annotationField");
		// the blink leaves white within its first 0.4 s cycle, once the animation gets its pulses
		WaitForAsyncUtils.waitFor(5, TimeUnit.SECONDS, () -> !"-fx-base: rgba(255,255,255,1.0);".equals(fx(annotation::getStyle)));
		clickOn("#saveInListButton");
		// In weighing mode saving marks the saved fighter as weighed; Cohn, never saved, stays
		// unweighed.
		assertTrue(berg.isWeighted());
		assertFalse(cohn.isWeighted());

		clickOn("Kampfplanung");
		TableView<?> fights = find("#fightsTableView");
		// The fights table shows the weighing state of each corner as a style class: Berg in red
		// is weighed and Cohn in blue is not.
		assertTrue(cell(fights, "fighterRedIsWeightedColumn", 0).getStyleClass().contains("weighted"));
		assertTrue(cell(fights, "fighterBlueIsWeightedColumn", 0).getStyleClass().contains("not-weighted"));

		clickOn("Kämpfer");
		clickOn("#weighingEndButton");
		assertFalse(find("#fighterEditArea").getStyleClass().contains("inWeightingMode"));
	}

	@Test
	void fighterListReadFromAFileJoinsBothTabs(@TempDir Path dir) throws Exception {
		FighterListXmlWrapper list = new FighterListXmlWrapper();
		list.setFighters(List.of(fighter("Dana", "Dorn", Fighter.Gender.FEMALE, LocalDate.of(2002, 1, 1), 58)));
		File file = dir.resolve("liste.xml").toFile();
		// The list goes through a real file, so this checks the XML round trip of
		// FighterListXmlWrapper as well.
		FileHandler.saveToFile(list, file);
		// what the H key on the delete button does with the chosen file
		interact(() -> {
			try {
				event.addFighters(FileHandler.loadFighterListFromFile(file).getFighters());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals("4", this.<Label>find("#numberOfFightersLabel").getText());
		assertEquals("Adler,Berg,Cohn,Dorn", names(table()));
		clickOn("Kampfplanung");
		// Dorn arrives with no fight, so the fights tab lists Dorn with Adler among the fighters
		// still free.
		assertEquals("Adler,Dorn", names(fighters("availableFightersTableView")));
	}
}
