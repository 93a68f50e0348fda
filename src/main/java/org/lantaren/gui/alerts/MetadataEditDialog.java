package org.lantaren.gui.alerts;

import org.lantaren.core.BoxEvent;

/**
 * Implementation of the MetadataDialog class for editing a
 * {@link org.lantaren.core.BoxEvent} instance.
 * 
 */
public class MetadataEditDialog extends MetadataDialog {

	/**
	 * Constructor for this dialog that initially fils the data to the stored
	 * {@link BoxEvent} instance.
	 */
	public MetadataEditDialog(BoxEvent boxEvent) {
		// This is assigned after the superclass constructor has already loaded the FXML. That is
		// why the fields are filled in postInitialize() and not in initialize().
		this.boxEvent = boxEvent;
	}

	/* (non-Javadoc)
	 * @see org.lantaren.gui.alerts.MetadataDialog#postInitialize()
	 */
	@Override
	protected void postInitialize() {
		// Set the text of the create button, set the data to the fields
		createBoxEventButton.setText("Veranstaltung updaten");
		// Replaces the current date prefilled by initialize(). The event must have a non-null
		// date.
		boxEventDateField.setText(boxEvent.getDate().format(LOCAL_DATE_FORMATTER));
		titleTextField.setText(boxEvent.getTitle());
		weighingTimeTextField.setText(boxEvent.getWeighingTime());
		doctorTimeTextField.setText(boxEvent.getDoctorTime());
		startTimeTextField.setText(boxEvent.getStartTime());
		locationTextArea.setText(boxEvent.getLocation());
		contactPersonTextArea.setText(boxEvent.getContactPersonDetails());
		remarksTextArea.setText(boxEvent.getRemark());
	}

	/* (non-Javadoc)
	 * @see org.lantaren.gui.alerts.MetadataDialog#buttonAction()
	 */
	@Override
	protected void buttonAction() {
		// Edits the given instance in place, so getBoxEvent() returns the same object that was
		// passed in.
		applyInputToBoxEvent();
	}
}
