package org.lantaren.gui.alerts;

import java.io.File;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.image.ImageView;
import javafx.stage.FileChooser;

import org.lantaren.core.BoxEvent;
import org.lantaren.gui.GuiFileHandler;

/**
 * Prompts the user to load an existing file or to create a new
 * {@link BoxEvent} instance.
 * 
 */
public final class StartUpAlert extends Alert {

	private BoxEvent boxEvent;
	private File file;

	/**
	 * Constructor for the dialog to create or read a file.
	 * <p>
	 * The class will prompt the user to create a {@link MetadataDialog}
	 * instance if no file was selected or will load the selected file if the
	 * user decided to do so.
	 */
	public StartUpAlert() {
		// The whole interaction runs inside the constructor. When it returns, getBoxEvent() and
		// getFile() hold the outcome.
		super(Alert.AlertType.CONFIRMATION);

		setTitle("Veranstaltung laden oder erstellen");
		setHeaderText("Was wollen Sie tun?");
		setContentText("Sie können eine neue Veranstaltung erstellen oder eine gespeicherte Datei laden.");
		setGraphic(new ImageView(getClass().getResource("/img/logo_small.png").toString()));
		setResizable(true);

		// Set preferred size for the dialog pane
		getDialogPane().setPrefSize(480, 320);

		// Set buttons for the alert dialog
		ButtonType buttonTypeCreateBoxEvent = new ButtonType("Neu erstellen");
		ButtonType buttonTypeLoadBoxEvent = new ButtonType("Laden");
		// With a CANCEL_CLOSE button, closing the window is allowed and yields this button as the
		// result.
		ButtonType buttonTypeCancel = new ButtonType("Abbrechen", ButtonBar.ButtonData.CANCEL_CLOSE);
		getButtonTypes().setAll(buttonTypeCreateBoxEvent, buttonTypeLoadBoxEvent, buttonTypeCancel);

		// Show the alert and
		// act appropriately to the clicked button
		Optional<ButtonType> result = showAndWait();
		// Buttons are compared by identity with the local ButtonType instances. After a cancel,
		// neither branch runs, so boxEvent and file stay null.
		if (result.get() == buttonTypeCreateBoxEvent) {
			// This is null when the metadata dialog is closed without a valid confirmation.
			boxEvent = new MetadataCreateDialog().showAndWait().getBoxEvent();
			// if no instance was created through the metadata dialog
			// the alert is closed
			if (boxEvent == null) {
				close();
			}
		} else if (result.get() == buttonTypeLoadBoxEvent) {
			// Prompt the user to select a file
			file = new FileChooser().showOpenDialog(null);
			// Load the file as a proper BoxEvent instance; a cancelled dialog leaves boxEvent null
			boxEvent = file != null ? GuiFileHandler.loadBoxEventFromFile(file) : null;
		}
	}

	/**
	 * Returns the {@link BoxEvent} instance that was created or loaded through
	 * the alert.
	 * 
	 * @return the BoxEvent instance
	 */
	public BoxEvent getBoxEvent() {
		return boxEvent;
	}

	/**
	 * Returns the {@link File} instance that was selected by the user.
	 * 
	 * @return the selected File or null
	 */
	public File getFile() {
		// This is set only in the load branch, and it is null if the file chooser was cancelled.
		return file;
	}
}
