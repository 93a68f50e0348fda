/*
 * Runs the fight-card editing screen of a BoxEvent. Fighters flow from the event into the
 * available-fighters table. Selecting one sets fighterToSearchOpponentsFor, and the opponents
 * table then lists that fighter's allowed opponents under the chosen rules. Button handlers pair,
 * split, refill, reorder, export or prune the event's fights, then clear selections and refresh
 * the tables. setDataAfterInit must run after initialize and after the view is in a scene, because
 * it reads buttonNewOpponent's scene; until then boxEvent and boxingRulesRegistry are null and
 * every handler depends on them.
 */
package org.lantaren.gui;

import java.io.File;
import java.time.LocalDate;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.stage.FileChooser;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lantaren.core.BoxEvent;
import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;
import org.lantaren.export.AbstractPdfExporter;
import org.lantaren.export.PdfBlackWhiteExporter;
import org.lantaren.gui.alerts.FightPropertiesAlert;
import org.lantaren.registry.BoxingRulesRegistry;
import org.lantaren.rules.BoxingRules;

public class BoxEventController {

	private static Logger logger = LogManager.getLogger(BoxEventController.class.getName());
	
    @FXML
    private ComboBox<String> availOppChooseRulesComboBox;

    @FXML
    private ToggleButton applyRulesToggleButton;

    @FXML
    private FightersTableViewController availableFightersTableViewController;

    @FXML
    private FightersTableViewController opponentFightersTableViewController;

    @FXML
    private FightsTableViewController fightsTableViewController;

    @FXML
    private Button buttonAddFight;
    
    @FXML
    private Button buttonUpdateFight;
    
    @FXML
    private Button buttonNewOpponent;

    @FXML
    private Button buttonSplitFight;
    
    @FXML
    private Button buttonRemoveFight;

    @FXML
    private Button buttonFightUp;

    @FXML
    private Button buttonFightDown;
    
    @FXML
    private Button buttonChangeCorners;
    
    @FXML
    private Button buttonFightProperties;
    
    @FXML
    private Button buttonExportFights;

    @FXML
    private Button buttonUpdateAfterWeighing;
    
    @FXML
    private Button buttonSortFights;
    
    @FXML
    private Button buttonBreak;
    
    @FXML
    private CheckBox checkboxOnlyWeightedFighters;
    
    private BoxEvent boxEvent;
    
    private BoxingRulesRegistry boxingRulesRegistry;

	/**
	 * Fighter whose allowed opponents fill the opponents table. It is set by a selection in the
	 * available table or by searchNewOpponentAction, and reset to null by clearAllTableSelections,
	 * which makes updateOpponentsTableView do nothing until a new fighter is chosen.
	 */
	private Fighter fighterToSearchOpponentsFor;

    @FXML
    void initialize() {
		
		// boxEvent is assigned only in setDataAfterInit, so this branch runs
		// only if that happened before initialize. Otherwise the event date reaches the fighter
		// tables through updateBoxEventDate.
		if(boxEvent != null){
			availableFightersTableViewController.setBoxEventDate(boxEvent.getDate());
			opponentFightersTableViewController.setBoxEventDate(boxEvent.getDate());
		}
		
    	buttonAddFight.setOnAction(event -> addFightAction());
    	
    	buttonRemoveFight.setOnAction(event -> removeFightAction());
    	
    	buttonSplitFight.setOnAction(event -> splitFightAction());
    	
    	buttonNewOpponent.setOnAction(event -> searchNewOpponentAction());
    	
    	buttonUpdateFight.setOnAction(event -> updateFightAction());
    	
    	buttonFightUp.setOnAction(event -> moveFightUp());

    	buttonFightDown.setOnAction(event -> moveFightDown());
    	
    	buttonChangeCorners.setOnAction(event -> changeCornersAction());
    	
    	buttonFightProperties.setOnAction(event -> editFightProperties());
    	
    	buttonExportFights.setOnAction(event -> exportFightsToPdf());

    	buttonUpdateAfterWeighing.setOnAction(event -> updateAfterWeighing());

    	buttonSortFights.setOnAction(event -> sortFightsByAgeAndWeight());
    	
    	buttonBreak.setOnAction(event -> breakAction());

    	// The same flag goes to both fighter tables, so candidates and opponents are filtered
    	// alike.
    	checkboxOnlyWeightedFighters.setOnAction(event -> {
    		
    		boolean showOnlyWeighted = checkboxOnlyWeightedFighters.isSelected();
    		
    		availableFightersTableViewController.showOnlyWeightedFighters(showOnlyWeighted);
    		opponentFightersTableViewController.showOnlyWeightedFighters(showOnlyWeighted);
    		
    	});
    }

	/**
	 * Stores the event and registry, hands them to the fights table, fills the rules combo, then
	 * installs the bindings and listeners that keep the three tables in step with the event's
	 * lists.
	 */
	public void setDataAfterInit(BoxEvent boxEvent, BoxingRulesRegistry boxingRulesRegistry) {

		this.boxEvent = boxEvent;
		this.boxingRulesRegistry = boxingRulesRegistry;
		this.fightsTableViewController.setBoxingRulesRegistry(boxingRulesRegistry);
		this.fightsTableViewController.setBoxEvent(boxEvent);
		
		setBoxingRulesSelectionElements();
		
		// The binding follows the list size, so the Remove button is disabled at zero fights and
		// enabled again as soon as the first fight is added.
		buttonRemoveFight.disableProperty().bind(Bindings.size(boxEvent.getFights()).lessThan(1));
		
		availableFightersTableViewController.setFighters(boxEvent.getAvailableFighters());
		
		// if the 'fights' list changes -> refresh the tableview
		boxEvent.getFights().addListener((ListChangeListener.Change<? extends Fight> c) -> {
		// Each pending sub-change is consumed by next(), and the table is refreshed once per
		// sub-change.
		while (c.next()) {
			 fightsTableViewController.refreshTableView();
		  		}
			});
		
		// if the list of all fighters changes -> refresh the available fighters tableview
		boxEvent.getAllFighters().addListener((ListChangeListener.Change<? extends Fighter> c) -> {
			while (c.next()) {
				// The available list is recomputed from the event on every change rather than
				// edited in place.
				availableFightersTableViewController.setFighters(boxEvent.getAvailableFighters());
			}
		});
		
		// The table shows the event's own live list, so additions, removals, moves and splits done
		// in BoxEvent appear without copying.
		fightsTableViewController.getFightsTableView().setItems(boxEvent.getFights());
		
		availableFightersTableViewController.setEditable(false);
		
		opponentFightersTableViewController.setEditable(false);
		
		// if there's a selection on 'available fighters' table view -> search the opponents
		availableFightersTableViewController.getTableView().getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
			
			// A null arrives when the selection is cleared; ignoring it leaves the opponents table
			// unchanged.
			if(newValue != null){
				fighterToSearchOpponentsFor = newValue;
				updateOpponentsTableView();
			}
		});
		
		// init the boxing rules ui elements
		initBoxingRulesUIElements();
		
		// Escape anywhere in the scene undoes a pending selection, including the lock that
		// searchNewOpponentAction puts on the available table.
		buttonNewOpponent.getScene().setOnKeyPressed(keyEvent -> {
			if(keyEvent.getCode() == KeyCode.ESCAPE){
				logger.debug("ESC key pressed");
				clearView();
			}
		});
		
    	// if there's a selection on 'fights' table view -> enable 'available fighters' again
		fightsTableViewController.getFightsTableView().getSelectionModel().selectedItemProperty().addListener((observable, oldSelection, newSelection) -> {
			// Choosing a fight unlocks the available table, which searchNewOpponentAction may have
			// disabled.
			if(newSelection != null){
				availableFightersTableViewController.disableView(false);
			}
		});
	}

	/**
	 * Both the toggle and the combo recompute the opponents for the current fighter, so a change
	 * to the rules choice is reflected at once.
	 */
	private void initBoxingRulesUIElements() {
		
		applyRulesToggleButton.selectedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				
				// The combo is shown only while rules apply; while hidden its selection is kept,
				// but getCurrentlySelectedBoxingRulesKey ignores it.
				availOppChooseRulesComboBox.setVisible(newValue);
				
				// refresh the available fighters tableview so it reflects the changed rules setting
				availableFightersTableViewController.refreshTableView();
				
				updateOpponentsTableView();
			}
			
		});
		
		availOppChooseRulesComboBox.setCellFactory(listView -> new ListCell<String>() {
			
			@Override
			protected void updateItem(String item, boolean empty) {
				super.updateItem(item, empty);
				if(item == null || empty){
					setText(null);
				} else {
					// Items are registry keys; cells show the readable text of the rules, so every
					// key in the combo must resolve in the registry.
					setText(boxingRulesRegistry.getRulesByKey(item).getDisplayableString());
				}
			}
			
		});
		
		/**
		 * The viewport showing the selection
		 */
		availOppChooseRulesComboBox.setConverter(new StringConverter<String>() {
			// Gives the button cell the same text as the list cells.
			@Override
			public String toString(String rulesKey) {
				if(rulesKey == null){
					return null;
				} else {
					return boxingRulesRegistry.getRulesByKey(rulesKey).getDisplayableString();
				}
			}

			@Override
			public String fromString(String boxingRulesString) {
				return null; // not needed because boxing ruleset is not editable
			}
		});
	
		availOppChooseRulesComboBox.setOnAction(event -> updateOpponentsTableView());
	}
	
	private void setBoxingRulesSelectionElements() {
		// observableArrayList copies the keys, so rules added to the registry later appear only if
		// this runs again.
		availOppChooseRulesComboBox.setItems(FXCollections.observableArrayList(boxingRulesRegistry.getRulesKeys()));
	}
	
	/**
	 * With the toggle off this returns an empty key instead of the combo selection. Callers pass
	 * the result to getRulesByKey and setRulesKey, so fights made without rules store the empty
	 * key.
	 */
	private String getCurrentlySelectedBoxingRulesKey() {
		
		if(!applyRulesToggleButton.isSelected()) {
			return "";
		}
		
		return availOppChooseRulesComboBox.getSelectionModel().getSelectedItem();
	}

	private void clearAllTableSelections() {
		availableFightersTableViewController.clearSelection();
		opponentFightersTableViewController.clearSelection();
		fightsTableViewController.clearSelection();
		fighterToSearchOpponentsFor = null;
	}
	
	/**
	 * Opponents come from the event under the currently chosen rules and are then ordered by their
	 * fight count.
	 */
	private void updateOpponentsTableView(){
		if(fighterToSearchOpponentsFor != null){
		opponentFightersTableViewController.setFighters(boxEvent.getAllowedOpponents(boxingRulesRegistry.getRulesByKey(getCurrentlySelectedBoxingRulesKey()), fighterToSearchOpponentsFor));
		opponentFightersTableViewController.sortByNumberOfFights();
		}
	}
	
    /**
     * The available-table fighter takes the red corner and the opponent the blue corner.
     * Properties are set before addFight, so the list listener's refresh already shows them.
     * Selections are cleared even when one side is missing, so a half-made pairing must be picked
     * again.
     */
    private void addFightAction() {

		Fighter fighter1 = availableFightersTableViewController.getSelectedFighter();
		Fighter fighter2 = opponentFightersTableViewController.getSelectedFighter();

		if (fighter1 != null && fighter2 != null) {
			
			Fight fight = new Fight();
			fight.setFighterInRedCorner(fighter1);
			fight.setFighterInBlueCorner(fighter2);
			setFightPropertiesFor(fight);
			boxEvent.addFight(fight);
			refreshAvailableFightersAndOpponents();
    	}
		 
		clearAllTableSelections();
    }

    /**
     * Only fights with both corners filled are split; a fight with an empty corner is ignored.
     */
    private void splitFightAction() {
    	
		Fight fight = fightsTableViewController.getSelectedFight();

		if(fight != null){
			if(!fight.hasAnEmptyCorner()){
				boxEvent.splitFight(fightsTableViewController.getSelectedFight());
			}
		}
	}
    
	/**
	 * For a fight with an empty corner, it searches opponents for the fighter in the other corner.
	 * It disables the available table so the next pick must come from the opponents table, for use
	 * by updateFightAction.
	 */
	private void searchNewOpponentAction() {

		Fight selectedFight = fightsTableViewController.getSelectedFight();
		
		if(selectedFight != null && (selectedFight.isBlueCornerEmpty() || selectedFight.isRedCornerEmpty()) ){
			
			if(selectedFight.isBlueCornerEmpty()){
				fighterToSearchOpponentsFor = selectedFight.getFighterInRedCorner();
			} else {
				fighterToSearchOpponentsFor = selectedFight.getFighterInBlueCorner();
			}
			
			availableFightersTableViewController.disableView(true);
			updateOpponentsTableView();
		}
	}
	
	/**
	 * Fills the empty corner of the selected fight with the chosen opponent: blue if blue is
	 * empty, otherwise red. The rules are then applied again. Whatever the outcome, selections are
	 * reset and the available table is unlocked.
	 */
	private void updateFightAction() {
		
		Fight fight = fightsTableViewController.getSelectedFight();
		
		Fighter fighter2 = opponentFightersTableViewController.getSelectedFighter();

		if(fight != null && fight.hasAnEmptyCorner() && fighter2 != null) {
			if(fight.isBlueCornerEmpty()) {
				fight.setFighterInBlueCorner(fighter2);
			} else {
				fight.setFighterInRedCorner(fighter2);
			}
			setFightPropertiesFor(fight);
			
			refreshAvailableFightersAndOpponents();
		}
		
		clearAllTableSelections();
		availableFightersTableViewController.disableView(false);
	}

	/**
	 * Stores the rules key on the fight. The type becomes MATCH only when the rules allow this
	 * pairing and are not BOXING_RULES_NONE; otherwise the existing type is kept. Round length and
	 * count always come from the rules.
	 */
	private void setFightPropertiesFor(Fight fight) {

		String rulesKey = getCurrentlySelectedBoxingRulesKey();
		fight.setRulesKey(rulesKey);

		BoxingRules rules = boxingRulesRegistry.getRulesByKey(rulesKey);
		
		if(rules.isAllowed(fight) && rules.equals(BoxingRulesRegistry.BOXING_RULES_NONE) == false){
			fight.setFightType(Fight.FightType.MATCH);
		}
		
		fight.setRoundTime(rules.getRoundLengthFor(fight));
		fight.setNumberOfRounds(rules.getNumberOfRoundsFor(fight));
		
	}
	
	/**
	 * After removal the fighters are listed again through the refresh, and the opponents table is
	 * emptied.
	 */
	private void removeFightAction(){
		
		Fight selectedFight = fightsTableViewController.getSelectedFight();
		
		if(selectedFight != null){
			boxEvent.removeFight(selectedFight);
			refreshAvailableFightersAndOpponents();
		}
		
		clearAllTableSelections();
	}

	private void moveFightUp(){
		Fight selectedFight = fightsTableViewController.getSelectedFight();
		if(selectedFight != null){
			boxEvent.moveFightUp(selectedFight);
		}
	}
	
	private void moveFightDown(){
		Fight selectedFight = fightsTableViewController.getSelectedFight();
		if(selectedFight != null){
			boxEvent.moveFightDown(selectedFight);
		}
	}
	
	/**
	 * Swaps the fighters of the selected fight in place.
	 */
	private void changeCornersAction(){
		Fight selectedFight = fightsTableViewController.getSelectedFight();
		if(selectedFight != null){
			selectedFight.changeCorners();
		}
	}

	/**
	 * Partition and sort the fights based on opponents age and weight.
	 */
	private void sortFightsByAgeAndWeight() {
		boxEvent.partitionAndSortFights();
	}
	
	/**
	 * Toggles the break marker after the selected fight and refreshes the table explicitly so the
	 * marker shows.
	 */
	private void breakAction() {
		
		Fight selectedFight = fightsTableViewController.getSelectedFight();
		
		if(selectedFight != null) {
			boxEvent.toggleBreakAfter(selectedFight);
			fightsTableViewController.refreshTableView();
		}
	}
	
	/**
	 * Reads type, round time, round count and rules key from the alert, writes each one back to
	 * the selected fight, then redraws the fights table.
	 */
	private void editFightProperties(){
		
		Fight selectedFight = fightsTableViewController.getSelectedFight();
		
		if(selectedFight != null){
			FightPropertiesAlert fightPropertiesAlert = new FightPropertiesAlert(selectedFight, boxingRulesRegistry); 
			selectedFight.setFightType(fightPropertiesAlert.getFightType());
			selectedFight.setRoundTime(fightPropertiesAlert.getRoundTime());
			selectedFight.setNumberOfRounds(fightPropertiesAlert.getNumberOfRounds());
			selectedFight.setRulesKey(fightPropertiesAlert.getRulesKey());
			
			fightsTableViewController.refreshTableView();
		}
	}
	
	/**
	 * Opens a save dialog with no owner window. A cancelled dialog returns null and exports
	 * nothing. Any exception from the exporter is shown in an alert and its stack trace printed.
	 */
	private void exportFightsToPdf(){
		
		FileChooser fileChooser = new FileChooser();
		File file = fileChooser.showSaveDialog(null);
		// dialog was cancelled
		if (file == null) {
			return;
		}
		try {
			AbstractPdfExporter exporter = new PdfBlackWhiteExporter(this.boxEvent, this.boxingRulesRegistry);
			exporter.export(file.getAbsolutePath());
		} catch (Exception exception) {
			GuiFileHandler.showExceptionAlert(file, exception);
			exception.printStackTrace();
		}
	}
	
	/**
	 * Asks for confirmation before closing the weighing. Only the OK button runs the removal of
	 * unweighed fighters; any other button leaves the fights unchanged.
	 */
	private void updateAfterWeighing(){
		
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setTitle("Kämpfe nach Wiegen aktualisieren");
		alert.setHeaderText("Sollen die Kämpfe wirklich aktualisiert werden?");
		alert.setContentText("Hiermit schließen Sie das offizielle Wiegen ab. Alle Kämpfer, die nicht gewogen" +
							" wurden, werden aus den angesetzten Kämpfen entfernt. Sind beide Kämpfer eines" +
							" Kampfes nicht gewogen, so wird der gesamte Kampf entfernt, andernfalls nur der" +
							" nicht gewogene Kämpfer. Soll die Aktion also wirklich durchgeführt werden?");
		alert.setResizable(true);
		alert.getDialogPane().setPrefSize(480, 320);
		
		Optional<ButtonType> result = alert.showAndWait();
		
		if(result.get() == ButtonType.OK){
			boxEvent.removeUnweightedFightersFromFights();
		}
	}
	
	/**
	 * Same effect as pressing Escape: clears every selection and unlocks the available table.
	 */
	private void clearView(){
		clearAllTableSelections();
		availableFightersTableViewController.disableView(false);
	}
	
	/**
	 * Updates all containing table views
	 */
	public void updateTableViews(){
		// Reapplies the filters of both fighter tables and redraws the fights table, without
		// reloading data from the event.
		availableFightersTableViewController.updateFilteredTableView();
		opponentFightersTableViewController.updateFilteredTableView();
		fightsTableViewController.refreshTableView();
	}

	/**
	 * After a fight changes, the fighter whose opponents were listed may now be booked. The
	 * opponents table is therefore replaced with a new empty list rather than kept stale.
	 */
	private void refreshAvailableFightersAndOpponents() {
		// update 'available fighters' tableview
		availableFightersTableViewController.setFighters(boxEvent.getAvailableFighters());
		// update 'available opponents' tableview
		opponentFightersTableViewController.getTableView().setItems(FXCollections.observableArrayList());
	}

	/**
	 * Forwards the box event date to the table views.
	 */
	public void updateBoxEventDate(LocalDate date) {
		// Gives both fighter tables the new date, then redraws the fights table.
		availableFightersTableViewController.setBoxEventDate(date);
		opponentFightersTableViewController.setBoxEventDate(date);
		fightsTableViewController.refreshTableView();
	}
}
