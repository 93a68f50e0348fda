/*
 * Edits a fighter's gender in a table. The cell normally shows the gender's display string. On
 * edit it swaps in a combo box holding every Gender value and commits as soon as one is picked.
 * startEdit builds a fresh combo box each time, and updateItem keeps it on the current item while
 * editing.
 */
package org.lantaren.gui.cells;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.TableCell;

import org.lantaren.core.Fighter;

public class ComboBoxEditingCell extends TableCell<Fighter, Fighter.Gender> {

	/**
	 * Null until the first edit, then replaced on every startEdit.
	 */
	private ComboBox<Fighter.Gender> comboBox;

	@Override
	public void startEdit() {
		// Empty cells are never put into edit mode, so no combo box is built for them.
		if (!isEmpty()) {
			super.startEdit();
			createComboBox();
			setText(null);
			setGraphic(comboBox);
		}
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();

		// Returns from the combo box to the plain display string.
		setText(getItem().getDisplayableString());
		setGraphic(null);
	}

	@Override
	public void updateItem(Fighter.Gender item, boolean empty) {
		super.updateItem(item, empty);

		if (empty) {
			setText(null);
			setGraphic(null);
		} else {
			// While editing, the combo box is moved to the new item so a reused cell doesn't show
			// a stale choice.
			if (isEditing()) {
				if (comboBox != null) {
					comboBox.setValue(getItem());
				}
				setText(getItem().getDisplayableString());
				setGraphic(comboBox);
			} else {
				setText(getItem().getDisplayableString());
				setGraphic(null);
			}
		}
	}

	private void createComboBox() {
		ObservableList<Fighter.Gender> genders = FXCollections.observableArrayList(Fighter.Gender.values());

		comboBox = new ComboBox<>(genders);
		comboBoxConverter(comboBox);

		comboBox.valueProperty().set(getItem());
		// Picking a value commits at once; there is no separate confirm step.
		comboBox.setOnAction((e) -> commitEdit(comboBox.getValue()));
	}

	private void comboBoxConverter(ComboBox<Fighter.Gender> comboBox) {
		// Define rendering of the list of values in ComboBox drop down.
		comboBox.setCellFactory((listView) -> new ListCell<Fighter.Gender>() {
			@Override
			protected void updateItem(Fighter.Gender item, boolean empty) {
				super.updateItem(item, empty);

				if ((item == null) || empty) {
					setText(null);
				} else {
					setText(getItem().getDisplayableString());
				}
			}
		});
	}

}
