package org.lantaren.gui;

import java.time.LocalDate;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.converter.DoubleStringConverter;
import javafx.util.converter.NumberStringConverter;

import org.lantaren.core.Fighter;
import org.lantaren.gui.cells.ComboBoxEditingCell;
import org.lantaren.gui.cells.DateEditingTableCell;

/**
 * This class is the controller class for any TableView containing
 * fighters.
 * 
 */
public final class FightersTableViewController {
	@FXML
	private TableView<org.lantaren.core.Fighter> fightersTableView;
	@FXML
	private TableColumn<org.lantaren.core.Fighter, Double> weightColumn;
	@FXML
	private TableColumn<org.lantaren.core.Fighter, org.lantaren.core.Fighter.Gender> genderColumn;
	@FXML
	private TableColumn<org.lantaren.core.Fighter, String> lastNameColumn;
	@FXML
	private TableColumn<org.lantaren.core.Fighter, String> firstNameColumn;
	@FXML
	private TableColumn<org.lantaren.core.Fighter, Long> ageInYearsRealColumn;
	@FXML
	private TableColumn<org.lantaren.core.Fighter, Long> ageInYearsRefDateColumn;
	@FXML
	private TableColumn<Fighter, LocalDate> birthdayColumn;
	@FXML
	private TableColumn<org.lantaren.core.Fighter, String> clubColumn;
	@FXML
	private TableColumn<org.lantaren.core.Fighter, Number> fightsColumn;
	@FXML
	private TableColumn<org.lantaren.core.Fighter, Number> winsColumn;
	@FXML
	private TableColumn<org.lantaren.core.Fighter, Number> lossesColumn;
	@FXML
	private TableColumn<org.lantaren.core.Fighter, Number> drawsColumn;
	@FXML
	private TableColumn<Fighter, Boolean> isWeightedColumn;
	@FXML
	private TextField nameFilterTextField;
	@FXML
	private Button clearSearchButton;
	private FilteredList<Fighter> filteredList;
	private ObservableList<Fighter> masterData;
	private boolean showOnlyWeightedFighters;
	private String searchString = "";
	private ObjectProperty<LocalDate> boxEventDateProperty = new SimpleObjectProperty<LocalDate>(LocalDate.now());
	private ObjectProperty<LocalDate> referenceDateProperty = new SimpleObjectProperty<LocalDate>(LocalDate.now());

	/**
	 * Defines the behaviour of the table view's cells.
	 */
	@FXML
	void initialize() {

		// specify the table view columns

		firstNameColumn.setCellValueFactory(data -> data.getValue().firstNameProperty());
		// make editable cell in first name column
		firstNameColumn.setCellFactory(TextFieldTableCell.forTableColumn());
		// listen for when the edit has been committed
		firstNameColumn.setOnEditCommit(event -> {
			// The row index refers to the table's items, which are the sorted, filtered view, so
			// this is the fighter shown in the edited row.
			Fighter fighter = event.getTableView().getItems().get(event.getTablePosition().getRow());
			fighter.setFirstName(event.getNewValue());
		});

		lastNameColumn.setCellValueFactory(data -> data.getValue().lastNameProperty());
		// make editable cell in last name column
		lastNameColumn.setCellFactory(TextFieldTableCell.forTableColumn());
		// listen for when the edit has been committed
		lastNameColumn.setOnEditCommit(event -> {
			Fighter fighter = event.getTableView().getItems().get(event.getTablePosition().getRow());
			fighter.setLastName(event.getNewValue());
		});

		clubColumn.setCellValueFactory(data -> data.getValue().clubProperty());
		// make editable cell in clubColumn column
		clubColumn.setCellFactory(TextFieldTableCell.forTableColumn());
		// listen for when the edit has been committed
		clubColumn.setOnEditCommit(event -> {
			Fighter fighter = event.getTableView().getItems().get(event.getTablePosition().getRow());
			fighter.setClub(event.getNewValue());
		});

		// make birthday table cell editable with a customized table cell
		birthdayColumn.setCellValueFactory(data -> data.getValue().birthdayProperty());
		birthdayColumn.setCellFactory(column -> {
			return new DateEditingTableCell();
		});
		// listen for when the edit has been committed
		birthdayColumn.setOnEditCommit(event -> {
			Fighter fighter = event.getTableView().getItems().get(event.getTablePosition().getRow());
			fighter.setBirthday(event.getNewValue());
		});

		genderColumn.setCellValueFactory(data -> data.getValue().genderProperty());
		// make editable cell in gender column with a customized table cell
		genderColumn.setCellFactory(column -> {
			return new ComboBoxEditingCell();
		});

		// set the age in years binding for atDate: boxEventDate
		ageInYearsRealColumn.setCellValueFactory(data -> data.getValue().ageBinding(boxEventDateProperty));

		// set the age in years binding for atDate: 31st December of the year before
		// the box event date (referenceDate)
		ageInYearsRefDateColumn.setCellValueFactory(data -> data.getValue().ageBinding(referenceDateProperty));

		// bind weight table cell to view weight with
		weightColumn.setCellValueFactory(data -> data.getValue().weightProperty().asObject());
		// make table cell editable with StringConverter to format displayed string and
		// convert string to object.
		weightColumn.setCellFactory(TextFieldTableCell.forTableColumn(new DoubleStringConverter()));
		weightColumn.setEditable(true);
		// listen for when the edit has been committed
		weightColumn.setOnEditCommit(event -> {
			Fighter fighter = event.getTableView().getItems().get(event.getTablePosition().getRow());
			// An empty entry converts to null; the fighter then keeps its weight.
			if (event.getNewValue() != null) {
				fighter.setWeight(event.getNewValue());
			}
		});

		// The number of fights a fighter has is provided by a binding. Hence the
		// table cell is not editable.
		fightsColumn.setCellValueFactory(data -> data.getValue().fightsBinding());

		// make editable cell in winsColumn with string converters for user interaction
		winsColumn.setCellValueFactory(data -> data.getValue().winsProperty());
		winsColumn.setCellFactory(TextFieldTableCell.forTableColumn(new NumberStringConverter()));
		winsColumn.setEditable(true);
		// listen for when the edit has been committed
		winsColumn.setOnEditCommit(event -> {
			Fighter fighter = event.getTableView().getItems().get(event.getTablePosition().getRow());
			// The converter yields a Number, and any fractional part is dropped here. An empty entry
			// converts to null and counts as 0, as a blank count does in the form.
			fighter.setWins(event.getNewValue() == null ? 0 : event.getNewValue().intValue());
		});

		// make editable cell in lossesColumn with string converters for user interaction
		lossesColumn.setCellValueFactory(data -> data.getValue().lossesProperty());
		lossesColumn.setCellFactory(TextFieldTableCell.forTableColumn(new NumberStringConverter()));
		lossesColumn.setEditable(true);
		// listen for when the edit has been committed
		lossesColumn.setOnEditCommit(event -> {
			Fighter fighter = event.getTableView().getItems().get(event.getTablePosition().getRow());
			fighter.setLosses(event.getNewValue() == null ? 0 : event.getNewValue().intValue());
		});

		// make editable cell in drawsColumn with string converters for user interaction
		drawsColumn.setCellValueFactory(data -> data.getValue().drawsProperty());
		drawsColumn.setCellFactory(TextFieldTableCell.forTableColumn(new NumberStringConverter()));
		drawsColumn.setEditable(true);
		// listen for when the edit has been committed
		drawsColumn.setOnEditCommit(event -> {
			Fighter fighter = event.getTableView().getItems().get(event.getTablePosition().getRow());
			fighter.setDraws(event.getNewValue() == null ? 0 : event.getNewValue().intValue());
		});

		// bind isWeightedColumn to fighter property
		isWeightedColumn.setCellValueFactory(data -> data.getValue().isWeightedProperty());
		// display a string depending on the isWeighted boolean
		isWeightedColumn.setCellFactory(column -> {
			return new TableCell<Fighter, Boolean>() {

				@Override
				public void updateItem(Boolean item, boolean empty) {
					super.updateItem(item, empty);
					// Cells are reused, so an empty row must clear text left by a previous
					// fighter.
					setGraphic(null);
					if (empty) {
						setText(null);
					} else {
						setText(item ? "gewogen" : "");
					}
				}
			};
		});

		// listen for search results
		nameFilterTextField.textProperty().addListener((observable, oldValue, newValue) -> {
			searchString = newValue;
			updateFilteredTableView();
		});

		// Listen for when clearButton is pressed
		clearSearchButton.setOnAction((ActionEvent event) -> {
			// Setting the text also fires the search listener, which re-filters. Focus then
			// returns to the search field for a new query.
			nameFilterTextField.textProperty().setValue("");
			updateFilteredTableView();
			nameFilterTextField.requestFocus();
		});
		
		//Listen for when clearButton is selected (focused) and the button is pressed.
		clearSearchButton.setOnKeyPressed((KeyEvent event) -> {
			// A focused Button fires its action on Space, and this handler makes Enter clear the
			// search as well.
			if(event.getCode() == KeyCode.ENTER) {
				nameFilterTextField.textProperty().setValue("");
				updateFilteredTableView();
				nameFilterTextField.requestFocus();
			}
		});


	}

	/**
	 * This method set's the boxEvent dates. These are the dates that are
	 * used to calculate the age of every fighter at the 
	 * wettkampfdatum and his age ref. date. 
	 * @param date
	 */
	public void setBoxEventDate(LocalDate date) {
		
		//bind the date to the age columns
		boxEventDateProperty.set((date));
		
		//set the referenceDate to the 31st Dec. of the year before the given date
		referenceDateProperty.set(LocalDate.of(date.getYear()-1, 12, 31));
	}

	/**
	 * This method has to be called everytime a filter/search condition changed.
	 * Every fighter is filtered according to his weighted state and search string. How the
	 * filter is constructed depends on the set boolean "showOnlyWeightedFighter".
	 */
	public void updateFilteredTableView() {

		Predicate<Fighter> isWeighted = f -> f.isWeighted();

		Predicate<Fighter> matchesString = new Predicate<Fighter>() {

			public boolean test(Fighter f) {

				// A null or empty search matches every fighter.
				if (searchString == null || searchString.isEmpty()) {

					return true;

				}
				// Matching is a case-insensitive substring test on first or last name, so "er"
				// matches any name containing it.
				String lowerCaseFilter = searchString.toLowerCase();

				/*
				 * Checks if the search string is contained in the first or last name of the
				 * fighter
				 */
				if (f.getFirstName().toLowerCase().indexOf(lowerCaseFilter) != -1) {

					return true;

				}

				else if (f.getLastName().toLowerCase().indexOf(lowerCaseFilter) != -1) {

					return true;

				}

				return false; // Does not match
			}

		};

		// Before setFighters has run there is no list yet, and this call does nothing.
		if (getFilteredData() != null) {
			// A fresh predicate instance is set on every call so the list re-filters even when
			// only searchString or the flag changed, since the predicate reads both at test time.
			getFilteredData().setPredicate(showOnlyWeightedFighters ? isWeighted.and(matchesString) : matchesString);
		}
	}

	/**
	 * Adds a right click context menu to every non-empty row, that lists a single
	 * option ("remove"), which if selected, passes the fighter of the row to the
	 * given consumer.
	 */
	public void addRemoveContextMenu(final Consumer<Fighter> consumer) {
		fightersTableView.setRowFactory(tableView -> {
			final TableRow<Fighter> row = new TableRow<Fighter>();
			final ContextMenu rowMenu = new ContextMenu();
			MenuItem removeItem = new MenuItem("Löschen");
			removeItem.setOnAction(event -> {
				// The item is read when the menu is used, so a reused row passes its current
				// fighter.
				consumer.accept(row.getItem());
			});

			rowMenu.getItems().addAll(removeItem);

			// only display context menu for non-empty rows:
			row.contextMenuProperty()
					.bind(Bindings.when(Bindings.isNotNull(row.itemProperty())).then(rowMenu).otherwise((ContextMenu) null));
			return row;
		});
	}

	/**
	 * Returns the table view.
	 * 
	 * @return
	 */
	public TableView<Fighter> getTableView() {
		return fightersTableView;
	}

	/**
	 * Sets the table view editable.
	 * 
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		fightersTableView.setEditable(editable);
	}

	/**
	 * Method responsible for emptying the search field used for search queries by
	 * the user.
	 */
	public void emptySearchField() {
		// The text listener re-filters the table after this change.
		nameFilterTextField.textProperty().set("");
	}

	/**
	 * Sets the observable list of fighter to the table view
	 * 
	 * @param fighters
	 */
	public void setFighters(ObservableList<Fighter> fighters) {
		// masterData is a separate copy used by removeFighter, while the filtered view below wraps
		// the caller's list itself.
		masterData = FXCollections.observableArrayList(fighters);
		setFilteredData(new FilteredList<>(fighters, f -> true));

		// The table sorts through this SortedList bound to its comparator, so header clicks
		// reorder the view without touching the underlying list.
		SortedList<Fighter> sortedData = new SortedList<>(getFilteredData());
		sortedData.comparatorProperty().bind(fightersTableView.comparatorProperty());
		fightersTableView.setItems(sortedData);

		// Reapplies the current search string and weighted flag to the new list.
		updateFilteredTableView();

	}

	/**
	 * Deletes a fighter from the observable list
	 */
	public void removeFighter(Fighter fighter) {
		// From here on the table shows masterData, a copy made in setFighters, so later changes to
		// the list originally passed in no longer reach the table.
		masterData.remove(fighter);
		setFilteredData(new FilteredList<>(masterData, p -> true));
		SortedList<Fighter> sortedData = new SortedList<>(getFilteredData());
		sortedData.comparatorProperty().bind(fightersTableView.comparatorProperty());
		fightersTableView.setItems(sortedData);
		// Reapplies the current search string and weighted flag to the new list.
		updateFilteredTableView();

	}

	/**
	 * Returns the selected fighter or null if no fighter is selected
	 * 
	 * @return
	 */
	public Fighter getSelectedFighter() {
		// Null when nothing is selected.
		return fightersTableView.getSelectionModel().getSelectedItem();
	}

	/**
	 * Clears selection
	 */
	public void clearSelection() {
		fightersTableView.getSelectionModel().clearSelection();
	}

	/**
	 * Hack to refresh the table view.
	 */
	public void refreshTableView() {
		// Hiding and showing the first column forces the cells to redraw. The table needs at least
		// one column for this.
		fightersTableView.getColumns().get(0).setVisible(false);
		fightersTableView.getColumns().get(0).setVisible(true);
	}

	/**
	 * Returns the list of filtered data.
	 * 
	 * @return
	 */
	public FilteredList<Fighter> getFilteredData() {
		return filteredList;
	}

	/**
	 * Sets the list of filtered data.
	 * 
	 * @param filteredData
	 */
	public void setFilteredData(FilteredList<Fighter> filteredData) {
		this.filteredList = filteredData;
	}

	/**
	 * Filter the table showing only weighted fighters.
	 */
	public void showOnlyWeightedFighters(boolean showOnlyWeightedFighters) {
		this.showOnlyWeightedFighters = showOnlyWeightedFighters;
		updateFilteredTableView();
	}

	public void disableView(boolean disable) {
		this.fightersTableView.setDisable(disable);
		// The clear-search button stays enabled, since only the table and the text field are
		// disabled.
		this.nameFilterTextField.setDisable(disable);
	}

	public void sortByNumberOfFights() {
		fightsColumn.setSortType(TableColumn.SortType.DESCENDING);
		// Clears every existing sort key, so fights in descending order becomes the only sort
		// criterion.
		fightersTableView.getSortOrder().removeAll(fightersTableView.getSortOrder());
		fightersTableView.getSortOrder().add(fightsColumn);

	}

	public void requestFocusForSearchInput() {
		nameFilterTextField.requestFocus();
	}

}
