/*
 * Drives a JavaFX table of fights for one box event, with each row holding a Fight and its red-
 * and blue-corner fighters. The FXML loader injects the columns and calls initialize, which sets
 * how each column gets its value and how it draws it. The fight number and the break highlighting
 * both come from the row's position, and sorting is turned off so that position stays fixed.
 * Callers must supply the rules registry and the box event through the setters before the table
 * shows rows. addRemoveContextMenu can later swap the row factory to add a delete menu.
 */
package org.lantaren.gui;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lantaren.core.BoxEvent;
import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;
import org.lantaren.gui.cells.AgeClassTableCell;
import org.lantaren.gui.cells.BirthdayTableCell;
import org.lantaren.gui.cells.GenderTableCell;
import org.lantaren.gui.cells.IsWeightedCell;
import org.lantaren.gui.cells.NumberOfDrawsCell;
import org.lantaren.gui.cells.NumberOfFightsCell;
import org.lantaren.gui.cells.NumberOfLossesCell;
import org.lantaren.gui.cells.NumberOfWinsCell;
import org.lantaren.gui.cells.RulesTableCell;
import org.lantaren.gui.cells.WeightCell;
import org.lantaren.registry.BoxingRulesRegistry;
import org.lantaren.rules.BoxingRules;

public class FightsTableViewController {

	/**
	 * Style class added to a row whose index is listed among the box event's breaks and removed
	 * again when it is not.
	 */
	private static final String CSS_CLASS_BREAK_ROW = "breakRow";

	private static Logger logger = LogManager.getLogger();

	@FXML
	private TableView<Fight> fightsTableView;

	@FXML
	private TableColumn<Fight, Number> fightNumberColumn;

	@FXML
	private TableColumn<Fight, String> fightTypeColumn;

	@FXML
	private TableColumn<Fight, String> fightDurationColumn;

	@FXML
	private TableColumn<Fight, Fighter> blueFighterAgeClassColumn;

	@FXML
	private TableColumn<Fight, Fighter> blueFighterBirthdayColumn;

	@FXML
	private TableColumn<Fight, String> blueFighterClubColumn;

	@FXML
	private TableColumn<Fight, Fighter> blueFighterFightsColumn;

	@FXML
	private TableColumn<Fight, Fighter> blueFighterGenderColumn;

	@FXML
	private TableColumn<Fight, String> blueFighterNameColumn;

	@FXML
	private TableColumn<Fight, Fighter> blueFighterWeightColumn;

	@FXML
	private TableColumn<Fight, Fighter> blueFighterWinsColumn;

	@FXML
	private TableColumn<Fight, Fighter> blueFighterLossesColumn;

	@FXML
	private TableColumn<Fight, Fighter> blueFighterDrawsColumn;

	@FXML
	private TableColumn<Fight, Fighter> redFighterAgeClassColumn;

	@FXML
	private TableColumn<Fight, Fighter> redFighterBirthdayColumn;

	@FXML
	private TableColumn<Fight, String> redFighterClubColumn;

	@FXML
	private TableColumn<Fight, Fighter> redFighterFightsColumn;

	@FXML
	private TableColumn<Fight, Fighter> redFighterGenderColumn;

	@FXML
	private TableColumn<Fight, String> redFighterNameColumn;

	@FXML
	private TableColumn<Fight, Fighter> redFighterWeightColumn;

	@FXML
	private TableColumn<Fight, Fighter> redFighterWinsColumn;

	@FXML
	private TableColumn<Fight, Fighter> redFighterLossesColumn;

	@FXML
	private TableColumn<Fight, Fighter> redFighterDrawsColumn;

	@FXML
	private TableColumn<Fight, Boolean> fighterRedIsWeightedColumn;

	@FXML
	private TableColumn<Fight, Boolean> fighterBlueIsWeightedColumn;

	@FXML
	private TableColumn<Fight, BoxingRules> rulesColumn;

	/**
	 * Looked up each time a rules cell value is computed, but read only once for each age-class
	 * cell, when that cell is created.
	 */
	private BoxingRulesRegistry boxingRulesRegistry;

	/* needed to check breaks in box event
	 */
	private BoxEvent boxEvent;

	@FXML
	void initialize() {
		// A sort policy that returns false refuses every sort, so clicking a header never reorders
		// rows, which keeps the row-index fight numbers and break indices meaningful.
		fightsTableView.setSortPolicy(tableView -> false);

		// This column has no cell value factory, so its item carries no data and only the empty
		// flag and the row index matter.
		fightNumberColumn.setCellFactory(new Callback<TableColumn<Fight, Number>, TableCell<Fight, Number>>() {

			public TableCell<Fight, Number> call(TableColumn<Fight, Number> p) {
				// the fight number is the row position
				return new TableCell<Fight, Number>() {
					@Override
					protected void updateItem(Number item, boolean empty) {
						super.updateItem(item, empty);
						if (!empty) {
							// The index is zero-based, so the first row shows 1. Moving a fight in
							// the list renumbers it.
							setText(String.valueOf(getIndex() + 1));
						} else {
							setText("");
						}
					}
				};
			}
		});

		fightDurationColumn.setCellValueFactory((TableColumn.CellDataFeatures<Fight, String> data) -> {
			// The cell stays blank unless both the number of rounds and the round time are set. For
			// example, 3 rounds of 2.0 show as "3x2". The "#" pattern shows no decimals, so a
			// fractional time is rounded.
			if (data.getValue().getNumberOfRounds() != Fight.UNKNOWN_NUMBER_OF_ROUNDS
					&& data.getValue().getRoundTime() != Fight.UNKNOWN_ROUND_TIME) {
				return new SimpleStringProperty(Integer.toString(data.getValue().getNumberOfRounds())).concat("x")
						.concat(new DecimalFormat("#").format(data.getValue().getRoundTime()));
			} else {
				return new SimpleStringProperty();
			}
		});

		// An UNKNOWN fight type shows a blank cell; any other type shows its short display string.
		fightTypeColumn.setCellValueFactory((TableColumn.CellDataFeatures<Fight, String> data) -> {
			if (data.getValue().getFightType().equals(Fight.FightType.UNKNOWN)) {
				return new SimpleStringProperty();
			} else {
				return new SimpleStringProperty(data.getValue().getFightType().getDisplayableStringShort());
			}
		});

		// Falls back to BOXING_RULES_NONE while no registry is set, so the column still has a
		// value before setBoxingRulesRegistry is called.
		rulesColumn.setCellValueFactory((TableColumn.CellDataFeatures<Fight, BoxingRules> data) -> {
			BoxingRules rules = BoxingRulesRegistry.BOXING_RULES_NONE;
			if (getBoxingRulesRegistry() != null) {
				rules = getBoxingRulesRegistry().getRulesByKey(data.getValue().getRulesKey());
			}
			return new SimpleObjectProperty<BoxingRules>(rules);
		});
		rulesColumn.setCellFactory(column -> new RulesTableCell());

		// Concatenating the name properties gives a binding, so renaming the fighter updates the
		// cell. The binding is tied to the Fighter object present when the value was requested.
		redFighterNameColumn.setCellValueFactory((TableColumn.CellDataFeatures<Fight, String> data) -> {
			return data.getValue().getFighterInRedCorner().firstNameProperty().concat(" ")
					.concat(data.getValue().getFighterInRedCorner().lastNameProperty());
		});

		redFighterClubColumn.setCellValueFactory((TableColumn.CellDataFeatures<Fight, String> data) -> {
			return data.getValue().getFighterInRedCorner().clubProperty();
		});

		// The Fighter-typed columns all take the whole corner property, and the cell class picks
		// out the field it shows. Because it is a property, putting a different fighter in the
		// corner updates these cells.
		redFighterBirthdayColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInRedCornerProperty();
		});
		redFighterBirthdayColumn.setCellFactory(column -> new BirthdayTableCell());

		redFighterAgeClassColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInRedCornerProperty();
		});
		// The registry is read when the cell is created, not when it is drawn. A cell built before
		// setBoxingRulesRegistry receives whatever the field held then.
		redFighterAgeClassColumn.setCellFactory(column -> new AgeClassTableCell(getBoxingRulesRegistry()));

		redFighterGenderColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInRedCornerProperty();
		});
		redFighterGenderColumn.setCellFactory(column -> new GenderTableCell());

		redFighterWeightColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInRedCornerProperty();
		});
		redFighterWeightColumn.setCellFactory(column -> new WeightCell());

		redFighterFightsColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInRedCornerProperty();
		});
		redFighterFightsColumn.setCellFactory(column -> new NumberOfFightsCell());

		redFighterWinsColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInRedCornerProperty();
		});
		redFighterWinsColumn.setCellFactory(column -> new NumberOfWinsCell());

		redFighterDrawsColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInRedCornerProperty();
		});
		redFighterDrawsColumn.setCellFactory(column -> new NumberOfDrawsCell());

		redFighterLossesColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInRedCornerProperty();
		});
		redFighterLossesColumn.setCellFactory(column -> new NumberOfLossesCell());

		// Mirrors the red-corner setup; the only difference is that it reads the blue-corner
		// fighter.
		blueFighterNameColumn.setCellValueFactory((TableColumn.CellDataFeatures<Fight, String> data) -> {
			return data.getValue().getFighterInBlueCorner().firstNameProperty().concat(" ")
					.concat(data.getValue().getFighterInBlueCorner().lastNameProperty());
		});

		blueFighterClubColumn.setCellValueFactory((TableColumn.CellDataFeatures<Fight, String> data) -> {
			return data.getValue().getFighterInBlueCorner().clubProperty();
		});

		blueFighterBirthdayColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInBlueCornerProperty();
		});
		blueFighterBirthdayColumn.setCellFactory(column -> new BirthdayTableCell());

		blueFighterAgeClassColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInBlueCornerProperty();
		});
		blueFighterAgeClassColumn.setCellFactory(column -> new AgeClassTableCell(getBoxingRulesRegistry()));

		blueFighterGenderColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInBlueCornerProperty();
		});
		blueFighterGenderColumn.setCellFactory(column -> new GenderTableCell());

		blueFighterWeightColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInBlueCornerProperty();
		});
		blueFighterWeightColumn.setCellFactory(column -> new WeightCell());

		blueFighterFightsColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInBlueCornerProperty();
		});
		blueFighterFightsColumn.setCellFactory(column -> new NumberOfFightsCell());

		blueFighterWinsColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInBlueCornerProperty();
		});
		blueFighterWinsColumn.setCellFactory(column -> new NumberOfWinsCell());

		blueFighterDrawsColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInBlueCornerProperty();
		});
		blueFighterDrawsColumn.setCellFactory(column -> new NumberOfDrawsCell());

		blueFighterLossesColumn.setCellValueFactory(data -> {
			return data.getValue().fighterInBlueCornerProperty();
		});
		blueFighterLossesColumn.setCellFactory(column -> new NumberOfLossesCell());

		// Bound to the fighter's isWeighted property, so changing the weighed-in flag redraws the
		// cell without a refresh.
		fighterRedIsWeightedColumn.setCellFactory(column -> new IsWeightedCell());
		fighterRedIsWeightedColumn.setCellValueFactory(data -> {
			return data.getValue().getFighterInRedCorner().isWeightedProperty();
		});

		fighterBlueIsWeightedColumn.setCellFactory(column -> new IsWeightedCell());
		fighterBlueIsWeightedColumn.setCellValueFactory(data -> {
			return data.getValue().getFighterInBlueCorner().isWeightedProperty();
		});

		// Rows are reused as the table scrolls, so each update must both add and remove the break
		// style for the row's current index.
		fightsTableView.setRowFactory(new Callback<TableView<Fight>, TableRow<Fight>>() {

			@Override
			public TableRow<Fight> call(TableView<Fight> tableView) {
				return new TableRow<Fight>() {
					@Override
					protected void updateItem(Fight fight, boolean empty) {
						super.updateItem(fight, empty);

						// Needs boxEvent to be set before any row is updated. The check uses the
						// row index, so empty rows past the last fight are highlighted too when
						// their index is listed.
						if (boxEvent.getBreaks().contains(getIndex())) {
							// Style classes form a list that allows repeats, so the check stops
							// the class being added again on every update.
							if (!getStyleClass().contains(CSS_CLASS_BREAK_ROW)) {
								getStyleClass().add(CSS_CLASS_BREAK_ROW);
							}
						} else {
							// removeAll with a singleton drops every copy of the class, not just
							// the first.
							getStyleClass().removeAll(Collections.singleton(CSS_CLASS_BREAK_ROW));
						}
					}
				};
			}
		});
	}

	/**
	 * Replaces the row factory set in initialize, so rows made after this call carry the context
	 * menu but not the break-row styling.
	 */
	public void addRemoveContextMenu(Consumer<Fight> consumer) {
		fightsTableView.setRowFactory(tableView -> {
			TableRow<Fight> row = new TableRow<Fight>();
			// A new menu is built for each row so its action can refer to that row.
			final ContextMenu rowMenu = new ContextMenu();
			MenuItem removeItem = new MenuItem("L\u00f6schen");
			removeItem.setOnAction(event -> {
				// Passes the row's item at the time of the click. That item can differ from the
				// one shown when the row was created, because rows are reused.
				consumer.accept(row.getItem());
			});
			rowMenu.getItems().addAll(removeItem);

			// The menu is attached only while the row holds a fight, so right-clicking an empty
			// row shows nothing and the consumer never receives null from an empty row.
			row.contextMenuProperty()
					.bind(Bindings.when(Bindings.isNotNull(row.itemProperty()))
							.then(rowMenu)
							.otherwise((ContextMenu) null));

			return row;
		});
	}

	public TableView<Fight> getFightsTableView() {
		return fightsTableView;
	}

	public BoxingRulesRegistry getBoxingRulesRegistry() {
		return boxingRulesRegistry;
	}

	public void setBoxingRulesRegistry(BoxingRulesRegistry boxingRulesRegistry) {
		this.boxingRulesRegistry = boxingRulesRegistry;
	}

	/**
	 * Requires at least one column; get(0) throws on a table with no columns.
	 */
	public void refreshTableView() {
		// toggle the first column's visibility to force a redraw of the table
		fightsTableView.getColumns().get(0).setVisible(false);
		fightsTableView.getColumns().get(0).setVisible(true);
	}

	/**
	 * Returns null when no row is selected.
	 */
	public Fight getSelectedFight() {
		return fightsTableView.getSelectionModel().getSelectedItem();
	}

	public void clearSelection() {
		fightsTableView.getSelectionModel().clearSelection();
	}

	/**
	 * Must be called before the table shows rows, because the row factory from initialize reads
	 * this field on every row update. Its breaks list is read live, so changes to it appear when
	 * rows next update.
	 */
	public void setBoxEvent(BoxEvent boxEvent) {
		this.boxEvent = boxEvent;
	}
}
