package org.lantaren.gui.alerts;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.lantaren.core.BoxEvent;

/**
 * Dialog to create or edit a {@link BoxEvent} instance.
 * <p>
 * An instance of {@link BoxEvent} represents all data that can be gathered from
 * a box event, like date, time, location etc. The dialog allows creating or
 * editing a instance of this class.
 * 
 */
public abstract class MetadataDialog {

	/**
	 * Defines a common DateFormatter to be used in inheriting classes.
	 */
	protected static final DateTimeFormatter LOCAL_DATE_FORMATTER = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
	@FXML
	protected TextField boxEventDateField;
	@FXML
	protected TextField titleTextField;
	@FXML
	protected TextField weighingTimeTextField;
	@FXML
	protected TextField doctorTimeTextField;
	@FXML
	protected TextField startTimeTextField;
	@FXML
	protected TextArea locationTextArea;
	@FXML
	protected TextArea contactPersonTextArea;
	@FXML
	protected TextArea remarksTextArea;
	@FXML
	protected Button createBoxEventButton;
	protected Stage stage;
	protected BoxEvent boxEvent;

	/**
	 * Each inheriting class must implement this method in order to switch
	 * between creating or editing a {@link BoxEvent} instance.
	 */
	protected abstract void postInitialize();

	/**
	 * Constructor that initializes the dialog.
	 */
	public MetadataDialog() {
		try {
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/metadata.fxml"));
			// The controller must be set before load() so that the @FXML fields and initialize()
			// are bound to this instance.
			fxmlLoader.setController(this);
			stage = new Stage();
			stage.setScene(new Scene(fxmlLoader.<Parent>load()));
			stage.setTitle("Veranstaltungsdaten festlegen");
			stage.initModality(Modality.APPLICATION_MODAL);
		} catch (IOException e) {
			// If loading fails, the stage exists but has no scene, and every later call on the
			// fields will fail.
			e.printStackTrace();
		}
	}

	/**
	 * Main method that must be called to show the dialog to the current user.
	 * <p>
	 * This method should play a key role in the lifecycle of an inheriting
	 * class.
	 * 
	 * @return the MetadataDialog instance
	 * @see {@link Stage#showAndWait()}
	 */
	public MetadataDialog showAndWait() {
		// This runs here and not in initialize(). initialize() runs inside this superclass
		// constructor, before subclass constructors assign fields such as boxEvent.
		postInitialize();
		stage.showAndWait();
		return this;
	}

	/**
	 * Initializes the dialog.
	 */
	@FXML
	private void initialize() {

		// Set the prompt text in order to define a norm for the date input
		boxEventDateField.setPromptText("dd.mm.yyyy");

		// set the text of the boxEvent date field to current date
		// in order to make life easier for the user
		boxEventDateField.setText(LocalDate.now().format(LOCAL_DATE_FORMATTER));

		// Set action for the createBoxEventButton
		createBoxEventButton.setOnAction(event -> {
			try {
				// Throws DateTimeParseException when the text does not match the localized MEDIUM
				// format. That case is handled below.
				LocalDate boxEventDate = getDate();
				// Today is accepted and earlier dates are rejected. This check also applies when
				// editing, so an event whose date has passed cannot be saved unless its date is
				// changed.
				if (boxEventDate != null && !boxEventDate.isBefore(LocalDate.now())) {
					// buttonAction() must run before close(), so that boxEvent is set by the time
					// showAndWait() returns.
					buttonAction();
					stage.close();
				} else {
					boxEventDateField.setStyle("-fx-background-color: rgba(200,0,0,0.20);");
				}
			} catch (DateTimeParseException exception) {
				// A parse error gets the same red tint as a rejected date, and the dialog stays
				// open.
				boxEventDateField.setStyle("-fx-background-color: rgba(200,0,0,0.20);");
			}
		});

	}

	/**
	 * Each inheriting class must implement this method in order to switch
	 * between creating or editing a {@link BoxEvent} instance.
	 */
	protected abstract void buttonAction();

	/**
	 * Returns the created or edited {@link BoxEvent} instance.
	 * 
	 * @return the BoxEvent instance
	 */
	public BoxEvent getBoxEvent() {
		// In the create dialog this stays null unless the user confirmed with a valid date.
		return boxEvent;
	}

	/**
	 * Returns the {@link LocalDate} from the corresponding {@link TextField}.
	 * 
	 * @return the LocalDate instance
	 */
	protected LocalDate getDate() {
		// Parsing uses the same locale-dependent formatter that fills the field, so the prefilled
		// text always parses again.
		return LocalDate.parse(boxEventDateField.getText(), LOCAL_DATE_FORMATTER);
	}

	/**
	 * Returns the String from the corresponding {@link TextField}.
	 * 
	 * @return the String instance
	 */
	protected String getTitle() {
		return titleTextField.getText();
	}

	/**
	 * Returns the String from the corresponding {@link TextField}.
	 * 
	 * @return the String instance
	 */
	protected String getWeighingTime() {
		return weighingTimeTextField.getText();
	}

	/**
	 * Returns the String from the corresponding {@link TextField}.
	 * 
	 * @return the String instance
	 */
	protected String getDoctorTime() {
		return doctorTimeTextField.getText();
	}

	/**
	 * Returns the String from the corresponding {@link TextField}.
	 * 
	 * @return the String instance
	 */
	protected String getStartTime() {
		return startTimeTextField.getText();
	}

	/**
	 * Returns the String from the corresponding {@link TextArea}.
	 * 
	 * @return the String instance
	 */
	protected String getLocation() {
		return locationTextArea.getText();
	}

	/**
	 * Returns the String from the corresponding {@link TextArea}.
	 * 
	 * @return the String instance
	 */
	protected String getContactPersonDetails() {
		return contactPersonTextArea.getText();
	}

	/**
	 * Returns the String from the corresponding {@link TextArea}.
	 * 
	 * @return the String instance
	 */
	protected String getRemark() {
		return remarksTextArea.getText();
	}

	/**
	 * Sets the input from the {@link TextField}/{@link TextArea} fields to the
	 * {@link BoxEvent} instance.
	 * <p>
	 * Inheriting classes should call this method in their buttonAction() to be
	 * sure that the data is applied to the {@link BoxEvent} instance.
	 */
	protected void applyInputToBoxEvent() {
		// The date is parsed again from the field and overwrites any date set earlier.
		boxEvent.setDate(getDate());
		boxEvent.setTitle(getTitle());
		boxEvent.setWeighingTime(getWeighingTime());
		boxEvent.setDoctorTime(getDoctorTime());
		boxEvent.setStartTime(getStartTime());
		boxEvent.setLocation(getLocation());
		boxEvent.setContactPersonDetails(getContactPersonDetails());
		boxEvent.setRemark(getRemark());
	}
}
