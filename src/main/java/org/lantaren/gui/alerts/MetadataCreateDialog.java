package org.lantaren.gui.alerts;

import org.lantaren.core.BoxEvent;

/**
 * Implementation of the MetadataDialog class for creating a
 * {@link org.lantaren.core.BoxEvent} instance.
 * 
 */
public class MetadataCreateDialog extends MetadataDialog {

	/* (non-Javadoc)
	 * @see org.lantaren.gui.alerts.MetadataDialog#postInitialize()
	 */
	@Override
	protected void postInitialize() {
		// Runs from showAndWait(), after the FXML fields have been injected.
		createBoxEventButton.setText("Veranstaltung erstellen");
	}

	/* (non-Javadoc)
	 * @see org.lantaren.gui.alerts.MetadataDialog#buttonAction()
	 */
	@Override
	protected void buttonAction() {
		// A BoxEvent exists only after a confirmed click. Until then getBoxEvent() returns null.
		// The date given to the constructor is set again by applyInputToBoxEvent().
		boxEvent = new BoxEvent(getDate());
		applyInputToBoxEvent();
	}
}
