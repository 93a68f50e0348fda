package org.lantaren.gui.alerts;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.lantaren.core.Fight;
import org.lantaren.registry.BoxingRulesRegistry;
import org.lantaren.rules.BoxingRules;

/**
 * Dialog to create or edit a {@link Fight} instance.
 * 
 */
public final class FightPropertiesAlert {

	@FXML
	private ChoiceBox<Number> roundNumbersChoiceBox;
	@FXML
	private ChoiceBox<Number> roundTimeChoiceBox;
	@FXML
	private ComboBox<Fight.FightType> fightTypeComboBox;
	@FXML
	private ComboBox<BoxingRules> boxingRulesComboBox;
	@FXML
	private Button addFightButton;
	private Stage stage;
	private Fight fight;
	private BoxingRulesRegistry rulesRegistry;

	/**
	 * Constructor for creating the alert.
	 * 
	 * @param fight
	 *            the fight instance to edit
	 * @param rulesRegistry
	 *            the registry of available boxing rules
	 */
	public FightPropertiesAlert(Fight fight, BoxingRulesRegistry rulesRegistry) {
		try {
			// Both fields must be assigned before load(), because initialize() runs inside load()
			// and reads fight and rulesRegistry.
			this.fight = fight;
			this.rulesRegistry = rulesRegistry;
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/fight_properties.fxml"));
			fxmlLoader.setController(this);
			stage = new Stage();
			stage.setScene(new Scene(fxmlLoader.<Parent>load()));
			stage.setTitle("Kampfeigenschaften festlegen");
			stage.initModality(Modality.APPLICATION_MODAL);
			// The whole dialog runs inside the constructor. When it returns, the stage is closed
			// and the getters can be read straight away.
			stage.showAndWait();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * static callback for the {@link ComboBox<Fight.FightType>} to call updates
	 * if a change in the list occurs.
	 */
	private static Callback<ListView<Fight.FightType>, ListCell<Fight.FightType>> fightTypeCellFactory = new Callback<ListView<Fight.FightType>, ListCell<Fight.FightType>>() {
		@Override
		public ListCell<Fight.FightType> call(ListView<Fight.FightType> param) {
			return new ListCell<Fight.FightType>() {
				@Override
				protected void updateItem(Fight.FightType item, boolean empty) {
					// Cells are reused, so an empty or null item must clear the text. Otherwise a
					// stale label from an earlier item would remain.
					super.updateItem(item, empty);
					if (item != null && !empty) {
						setText(item.getDisplayableString());
					} else {
						setText(null);
					}
				}
			};
		}
	};

	/**
	 * static callback for the {@link ComboBox<BoxingRules>} to call updates if
	 * a change in the list occurs.
	 */
	private static Callback<ListView<BoxingRules>, ListCell<BoxingRules>> boxingRulesCellFactory = new Callback<ListView<BoxingRules>, ListCell<BoxingRules>>() {
		@Override
		public ListCell<BoxingRules> call(ListView<BoxingRules> param) {
			return new ListCell<BoxingRules>() {
				@Override
				protected void updateItem(BoxingRules item, boolean empty) {
					super.updateItem(item, empty);
					if (item != null && !empty) {
						setText(item.getDisplayableString());
					} else {
						setText(null);
					}
				}
			};
		}
	};

	/**
	 * initializes the dialog.
	 */
	@FXML
	private void initialize() {

		// set up ChoiceBoxes whose items range from 1 to 5
		// for selecting the number of rounds and the round length
		ObservableList<Number> possibleRoundNumbers = FXCollections.observableArrayList();
		// Both choice boxes offer only the whole numbers 1 to 5.
		for (int i = 1; i <= 5; i++) {
			possibleRoundNumbers.add(i);
		}
		roundNumbersChoiceBox.setItems(possibleRoundNumbers);
		// The value is boxed to Integer so that it equals one of the Integer items.
		roundNumbersChoiceBox.setValue(fight.getNumberOfRounds());

		ObservableList<Number> possibleRoundLength = FXCollections.observableArrayList();
		for (int i = 1; i <= 5; i++) {
			possibleRoundLength.add(i);
		}
		roundTimeChoiceBox.setItems(possibleRoundLength);
		// The cast turns the double into an Integer that can equal an item. For example, 3.0
		// becomes 3 and 2.5 becomes 2. A Double would never equal any Integer item.
		roundTimeChoiceBox.setValue((int) fight.getRoundTime());

		fightTypeComboBox.setItems(FXCollections.<Fight.FightType>observableArrayList(Fight.FightType.values()));
		// The ListView argument is never used by the factory, so null is enough here. It makes the
		// closed combo box show the displayable string too.
		fightTypeComboBox.setButtonCell(fightTypeCellFactory.call(null));
		fightTypeComboBox.setCellFactory(fightTypeCellFactory);
		fightTypeComboBox.setValue(fight.getFightType());

		// creates an observable list for all available rules
		// additionally the none is added to exclude all boxing rules
		Set<BoxingRules> availableBoxingRules = new HashSet<>(rulesRegistry.getAvailableBoxingRules());
		// The set removes the entry if the registry already holds it. HashSet order is
		// unspecified, so the list order is not stable between runs.
		availableBoxingRules.add(BoxingRulesRegistry.BOXING_RULES_NONE);

		boxingRulesComboBox.setItems(FXCollections.observableArrayList(availableBoxingRules));
		boxingRulesComboBox.setButtonCell(boxingRulesCellFactory.call(null));
		boxingRulesComboBox.setCellFactory(boxingRulesCellFactory);
		boxingRulesComboBox.setValue(rulesRegistry.getRulesByKey(fight.getRulesKey()));

		// Set action that will close the add fight alert dialog
		addFightButton.setOnAction(event -> stage.close());
	}

	/**
	 * Returns the number of rounds the fight should have that is currently
	 * edited.
	 * 
	 * @return integer value representing the number of rounds the fight should
	 *         have; {@link Fight#UNKNOWN_NUMBER_OF_ROUNDS} if no value was selected
	 */
	public int getNumberOfRounds() {
		return roundNumbersChoiceBox.getValue() != null ? roundNumbersChoiceBox.getValue().intValue() : Fight.UNKNOWN_NUMBER_OF_ROUNDS;
	}

	/**
	 * Returns the length of a round of the fight that is currently edited.
	 * 
	 * @return double value representing the length of a round of the fight;
	 *         {@link Fight#UNKNOWN_ROUND_TIME} if no value was selected
	 */
	public double getRoundTime() {
		// For example, an item of 3 is returned as 3.0.
		return roundTimeChoiceBox.getValue() != null ? roundTimeChoiceBox.getValue().doubleValue() : Fight.UNKNOWN_ROUND_TIME;
	}

	/**
	 * Returns the {@link org.lantaren.core.Fight.FightType} the fight should
	 * have that is currently edited.
	 * 
	 * @return the FightType of the fight
	 */
	public Fight.FightType getFightType() {
		// An empty selection falls back to UNKNOWN rather than null.
		return fightTypeComboBox.getValue() != null ? fightTypeComboBox.getValue() : Fight.FightType.UNKNOWN;
	}

	/**
	 * Returns the rules key the fight should have.
	 * 
	 * @return the rule key
	 */
	public String getRulesKey() {
		// An empty selection gives the same key as choosing the none entry explicitly.
		return boxingRulesComboBox.getValue() != null ? boxingRulesComboBox.getValue().getIdentifier() : BoxingRulesRegistry.BOXING_RULES_NONE.getIdentifier();
	}
}
