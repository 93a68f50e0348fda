/*
 * TestFX tests of the fight-planning tab. Each one opens the tab first and then works the
 * available and opponent tables, the rules chooser, the fight buttons and the properties dialog,
 * checking the event's fights, the breaks and the style classes of table cells. The expected
 * opponent lists come from the fixed data: four free fighters born on one day whose weights differ
 * by 0.5 and 2 kg, one of them female and one weighed. Beside them stand an adult fight with one
 * weighed fighter and a kadett fight with none.
 */
package org.lantaren.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lantaren.core.BoxEvent;
import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;
import org.lantaren.rules.BoxingRules;

/** Four free Kadetts (Schwer weighed) and two fights: adults (AIBA, valid), then Kadetts (AIBA, invalid). */
class FightsTabTest extends WindowTest {

	/**
	 * All four free fighters share this birthday, so under each rule set only weight and gender
	 * tell them apart.
	 */
	static final LocalDate KADETT = LocalDate.of(2012, 6, 1);

	final Fighter alt = fighter("Kim", "Alt", Fighter.Gender.MALE, LocalDate.of(1995, 1, 1), 80);
	final Fighter ahn = fighter("Kim", "Ahn", Fighter.Gender.MALE, LocalDate.of(1996, 1, 1), 81);
	final Fighter jung = fighter("Kim", "Jung", Fighter.Gender.MALE, LocalDate.of(2012, 1, 1), 40);
	final Fighter jost = fighter("Kim", "Jost", Fighter.Gender.MALE, LocalDate.of(2012, 3, 1), 40.5);
	/**
	 * Set in event() so the tests can compare the event's fights with these objects by identity.
	 */
	Fight adults;
	Fight kadetts;

	@Override
	BoxEvent event() {
		BoxEvent event = new BoxEvent(DATE);
		event.getAllFighters().addAll(fighter("Kim", "Ziel", Fighter.Gender.MALE, KADETT, 47),
				fighter("Kim", "Gleich", Fighter.Gender.MALE, KADETT, 47.5),
				fighter("Kim", "Schwer", Fighter.Gender.MALE, KADETT, 49),
				fighter("Kim", "Frau", Fighter.Gender.FEMALE, KADETT, 47));
		// Index 2 is Schwer, the only free fighter who is weighed.
		event.getAllFighters().get(2).setIsWeighted(true);
		// Alt is weighed but Ahn is not, and neither kadett is; the update after weighing depends
		// on this.
		alt.setIsWeighted(true);
		adults = new Fight(alt, ahn);
		kadetts = new Fight(jung, jost);
		for (Fight fight : List.of(adults, kadetts)) {
			fight.setRulesKey("AIBA");
			event.addFight(fight);
		}
		return event;
	}

	/**
	 * Every test begins on the fight-planning tab, which a click on its title selects.
	 */
	@BeforeEach
	void openTheTab() {
		clickOn("Kampfplanung");
	}

	private TableView<Fighter> available() {
		return fighters("availableFightersTableView");
	}

	private TableView<Fighter> opponents() {
		return fighters("opponentFightersTableView");
	}

	private TableView<Fight> fights() {
		return find("#fightsTableView");
	}

	private void rules(String key) {
		ComboBox<String> box = find("#availOppChooseRulesComboBox");
		// The selection runs on the FX thread through interact, so listeners that refilter the
		// opponents have finished before the next assertion.
		interact(() -> box.getSelectionModel().select(key));
	}

	private void selectFight(int row) {
		// Clicking any cell selects the whole fight row; the red club column is used simply as a
		// handle.
		clickOn(cell(fights(), "redFighterClubColumn", row));
	}

	private boolean rulesCellHas(int row, String styleClass) {
		// The rules column carries fight-valid or fight-invalid depending on whether the fight's
		// rules allow the pairing.
		return cell(fights(), "rulesColumn", row).getStyleClass().contains(styleClass);
	}

	@Test
	void selectingAnAvailableFighterListsEveryOtherAsOpponentWithoutRules() {
		assertEquals("Frau,Gleich,Schwer,Ziel", names(available()));
		clickOn(cell(available(), "Ziel"));
		// With no rules applied, every other available fighter is an opponent, the woman included;
		// only the selected fighter is left out.
		assertEquals("Frau,Gleich,Schwer", names(opponents()));
	}

	@Test
	void opponentsFollowTheChosenRulesAndTheWeighedFilter() {
		clickOn(cell(available(), "Ziel"));
		clickOn("#applyRulesToggleButton");
		assertTrue(find("#availOppChooseRulesComboBox").isVisible());
		rules("AIBA");
		// Ziel weighs 47 kg. AIBA admits no one; DBVs admits Gleich, 0.5 kg heavier; DBVt also
		// admits Schwer, 2 kg heavier. Frau never appears while rules apply.
		assertEquals("", names(opponents()));
		rules("DBVs");
		assertEquals("Gleich", names(opponents()));
		rules("DBVt");
		assertEquals("Gleich,Schwer", names(opponents()));
		clickOn("#checkboxOnlyWeightedFighters");
		assertEquals("Schwer", names(opponents()));
		// The weighed filter narrows both tables, so only Schwer stays available.
		assertEquals("Schwer", names(available()));
	}

	@Test
	void addedFightTakesKeyTypeAndRoundsFromTheChosenRules() {
		clickOn("#applyRulesToggleButton");
		rules("DBVs");
		clickOn(cell(available(), "Ziel"));
		clickOn(cell(opponents(), "Gleich"));
		clickOn("#buttonAddFight");
		Fight added = event.getFights().get(2);
		// The new fight is appended at index 2 and takes the DBVs key, the MATCH type, 3 rounds
		// and a round time of 2.0 from the chosen rules.
		assertEquals("Ziel Gleich DBVs MATCH 3 2.0", added.getFighterInRedCorner().getLastName() + " " + added.getFighterInBlueCorner().getLastName()
				+ " " + added.getRulesKey() + " " + added.getFightType() + " " + added.getNumberOfRounds() + " " + added.getRoundTime());
		assertEquals("Frau,Schwer", names(available()));
		assertTrue(rulesCellHas(2, "fight-valid"));
		// The kadett fight at row 1 stays invalid under AIBA, while the new DBVs fight is valid.
		assertTrue(rulesCellHas(1, "fight-invalid"));
	}

	@Test
	void propertiesDialogSetsRoundsTimeTypeAndRules() throws Exception {
		selectFight(1);
		clickOn("#buttonFightProperties");
		ChoiceBox<Number> rounds = find("#roundNumbersChoiceBox");
		// Rounds were never set for the kadett fight, and the dialog shows -1 for them.
		assertEquals(-1, rounds.getValue());
		ComboBox<BoxingRules> rules = find("#boxingRulesComboBox");
		assertEquals("AIBA", rules.getValue().getIdentifier());
		interact(() -> {
			rounds.setValue(2);
			this.<ChoiceBox<Number>>find("#roundTimeChoiceBox").setValue(1);
			this.<ComboBox<Fight.FightType>>find("#fightTypeComboBox").setValue(Fight.FightType.MATCH);
			// The rules are matched by identifier, since the combo box holds BoxingRules objects.
			rules.getItems().stream().filter(r -> r.getIdentifier().equals("DBVt")).forEach(rules::setValue);
		});
		clickOn("#addFightButton");
		assertEquals("2 1.0 MATCH DBVt", kadetts.getNumberOfRounds() + " " + kadetts.getRoundTime() + " " + kadetts.getFightType() + " " + kadetts.getRulesKey());
		assertEquals("2x1", cell(fights(), "fightDurationColumn", 1).getText());
		// The kadett fight, invalid under AIBA, turns valid once DBVt is chosen in the dialog.
		assertTrue(rulesCellHas(1, "fight-valid"));
	}

	@Test
	void moveChangeCornersSortBreakAndEscape() {
		selectFight(1);
		clickOn("#buttonFightUp");
		assertEquals(List.of(kadetts, adults), event.getFights());
		selectFight(0);
		clickOn("#buttonFightDown");
		assertEquals(List.of(adults, kadetts), event.getFights());
		clickOn("#buttonSortFights");
		// Sorting puts the kadett fight before the adult fight again.
		assertEquals(List.of(kadetts, adults), event.getFights());

		selectFight(1);
		clickOn("#buttonChangeCorners");
		assertEquals(ahn, adults.getFighterInRedCorner());
		assertEquals(alt, adults.getFighterInBlueCorner());

		selectFight(0);
		clickOn("#buttonBreak");
		// Breaks are stored as row indexes, and pressing the button a second time removes the
		// index again.
		assertEquals(Set.of(0), event.getBreaks());
		assertTrue(cell(fights(), "rulesColumn", 0).getTableRow().getStyleClass().contains("breakRow"));
		clickOn("#buttonBreak");
		assertEquals(Set.of(), event.getBreaks());
		assertFalse(cell(fights(), "rulesColumn", 0).getTableRow().getStyleClass().contains("breakRow"));

		clickOn(cell(available(), "Ziel"));
		// Escape clears the selection in both the fights and the available tables.
		type(KeyCode.ESCAPE);
		assertNull(fights().getSelectionModel().getSelectedItem());
		assertNull(available().getSelectionModel().getSelectedItem());
	}

	@Test
	void splitFindANewOpponentForTheEmptyCornerAndRemove() {
		selectFight(0);
		clickOn("#buttonSplitFight");
		assertEquals(3, event.getFights().size());
		Fight altAlone = event.getFights().get(1);
		// Splitting the adult fight leaves Alt alone in red with an empty blue corner, and the
		// fight count grows to three.
		assertEquals(alt, altAlone.getFighterInRedCorner());
		assertTrue(altAlone.isBlueCornerEmpty());

		selectFight(1);
		clickOn("#buttonSplitFight");
		// Splitting the one-fighter fight once more keeps the count at three, with the kadett
		// fight first.
		assertEquals(List.of(kadetts, altAlone, event.getFights().get(2)), event.getFights());

		clickOn("#buttonNewOpponent");
		assertTrue(available().isDisabled());
		// While a new opponent is being chosen, the available table is disabled and the opponents
		// list shows all four free fighters.
		assertEquals("Frau,Gleich,Schwer,Ziel", names(opponents()));
		clickOn(cell(opponents(), "Gleich"));
		clickOn("#buttonUpdateFight");
		assertEquals("Gleich", altAlone.getFighterInBlueCorner().getLastName());
		assertFalse(available().isDisabled());
		// The chosen opponent fills the empty corner and leaves the available list, which is
		// enabled again.
		assertEquals("Frau,Schwer,Ziel", names(available()));

		selectFight(1);
		clickOn("#buttonRemoveFight");
		assertFalse(event.getFights().contains(altAlone));
		// Removing a fight sends its fighter back to the available list.
		assertEquals("Alt,Frau,Gleich,Schwer,Ziel", names(available()));
	}

	@Test
	void afterWeighingKeepsAFightWithOneWeighedFighterAndDropsOneWithNone() {
		clickOn("#buttonUpdateAfterWeighing");
		assertEquals("Sollen die Kämpfe wirklich aktualisiert werden?", dialog().getHeaderText());
		clickOn("OK");
		// After the confirmation, the kadett fight with no weighed fighter is dropped and the
		// adult fight keeps only Alt, the weighed one.
		assertEquals(List.of(adults), event.getFights());
		assertEquals(alt, adults.getFighterInRedCorner());
		assertTrue(adults.isBlueCornerEmpty());
	}
}
