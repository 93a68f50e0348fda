/*
 * Drives a JavaFX form for entering and editing the fighters of a box event, shown next to a table
 * of all fighters. FXML calls initialize to wire the handlers, and setDataAfterInit then supplies
 * the BoxEvent whose live fighter list feeds the table and the fighter count. Picking a row copies
 * that fighter into the form and keeps it in fighterToHandle. Saving validates the form into a new
 * Fighter, then either copies its values onto fighterToHandle or adds it to the list. In weighing
 * mode, saved fighters are marked weighted and a non-empty annotation makes the annotation area
 * blink.
 */
package org.lantaren.gui;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.util.Callback;
import javafx.util.Duration;

import org.lantaren.core.BoxEvent;
import org.lantaren.core.Fighter;
import org.lantaren.export.ExcelExporter;
import org.lantaren.persistence.FighterListXmlWrapper;
import org.lantaren.persistence.FileHandler;

public class FightersEditorController {
	/**
	 * Both editFighter and isInputValid use this formatter, so a birthday written into the field
	 * parses back to the same date.
	 */
	private static final DateTimeFormatter LOCAL_DATE_FORMATTER = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
	/**
	 * This is the dark end of the blink, and white is the other end.
	 */
	private static final Color COLOR_BLINK = Color.rgb(30, 30, 30);


	@FXML private TextField firstNameField;
	@FXML private TextField lastNameField;
	@FXML private ComboBox<Fighter.Gender> genderComboBox;
	@FXML private TextField clubField;
	@FXML private TextField birthdayField;
	@FXML private TextField weightField;
	@FXML private TextField winsField;
	@FXML private TextField lossesField;
	@FXML private TextField drawsField;
	@FXML private TextArea annotationField;

	@FXML private FightersTableViewController allFightersTableViewController;

	@FXML private Button deleteFighterButton;
	@FXML private Button saveFighterListButton;
	@FXML private Label numberOfFightsLabel;
	@FXML private Label numberOfFightersLabel;

	@FXML private Button emptyEditFieldsButton;
	@FXML private Button saveInListButton;
	@FXML private Button weighingStartButton;
	@FXML private Button weighingEndButton;
 	@FXML private GridPane fighterEditArea;


	/**
	 * This stays null until setDataAfterInit runs, so handlers that touch it must not fire before
	 * then.
	 */
	private BoxEvent boxEvent;
	/**
	 * The fighter the form currently edits. When it is null, saving adds a new fighter instead of
	 * updating one.
	 */
	private Fighter fighterToHandle;
	private Mode mode;
	/**
	 * Only a successful isInputValid writes this, so after a failed check it keeps the last valid
	 * fighter.
	 */
	private Fighter fighterConstructedFromInput;

	/**
	 * The Timeline animates this value, and its listener turns each new value into the CSS string
	 * below.
	 */
	private final ObjectProperty<Color> warningColor = new SimpleObjectProperty<>(Color.WHITE);
	/**
	 * This initializer needs warningColor, which is declared and initialized just above it.
	 */
	private final StringProperty colorStringProperty = createWarningColorStringProperty(warningColor);

	/**
	 * Seeds the string from the current colour and keeps it in step on every change. White gives
	 * "rgba(255,255,255,1.0)".
	 */
	private StringProperty createWarningColorStringProperty(final ObjectProperty<Color> warningColor) {
		final StringProperty colorStringProperty = new SimpleStringProperty();
		setColorStringFromColor(colorStringProperty, warningColor);
		warningColor.addListener(new ChangeListener<Color>() {
			@Override
			public void changed(ObservableValue<? extends Color> observableValue, Color oldColor, Color newColor) {
				setColorStringFromColor(colorStringProperty, warningColor);
			}
		});
		return colorStringProperty;
	}

	/**
	 * Channels go from 0..1 to 0..255 by truncation, while opacity stays a 0..1 fraction, as CSS
	 * rgba expects.
	 */
	private void setColorStringFromColor(StringProperty colorStringProperty, ObjectProperty<Color> color) {
		colorStringProperty.set("rgba("
				+ (int)(color.get().getRed() * 255) + ","
				+ (int)(color.get().getGreen() * 255) + ","
				+ (int)(color.get().getBlue() * 255) + ","
				+ color.get().getOpacity()
				+ ")");
	}

	/**
	 * Shows each gender by its displayable string and blanks empty cells. The ListView argument is
	 * never read, so the button cell can be made with call(null).
	 */
	private static Callback<ListView<Fighter.Gender>, ListCell<Fighter.Gender>> genderCellFactory = new Callback<ListView<Fighter.Gender>, ListCell<Fighter.Gender>>() {
        @Override
        public ListCell<Fighter.Gender> call(ListView<Fighter.Gender> param) {
            return new ListCell<Fighter.Gender>() {
				@Override
				protected void updateItem(Fighter.Gender item, boolean empty) {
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

	private Timeline animation;

	@FXML void initialize() {
		mode = Mode.EDIT;

		// When the delete button has focus, pressing H opens a file chooser and adds every fighter
		// read from the chosen file to the event. A load error is shown as an alert.
		deleteFighterButton.setOnKeyPressed(event -> {
			if (event.getCode() == KeyCode.H) {
				File file = new FileChooser().showOpenDialog(((Node) event.getTarget()).getScene().getWindow());
				if (file != null) {
					try {
					FighterListXmlWrapper wrapper = FileHandler.loadFighterListFromFile(file);
					boxEvent.addFighters(wrapper.getFighters());
					} catch (Exception e) {GuiFileHandler.showExceptionAlert(file, e);}
				}
			}
		});
		deleteFighterButton.setOnAction(event -> deleteFighter());
		saveFighterListButton.setOnAction(event -> exportFightersToExcel());

		genderComboBox.setItems(FXCollections.observableArrayList(Fighter.Gender.values()));
		genderComboBox.setValue(Fighter.Gender.MALE);
        genderComboBox.setButtonCell(genderCellFactory.call(null));
        genderComboBox.setCellFactory(genderCellFactory);

        // At FXML initialize time boxEvent is normally still null, so this only runs if it was
        // already set.
        if (boxEvent != null) {
        	allFightersTableViewController.setBoxEventDate(boxEvent.getDate());
        }
		allFightersTableViewController.addRemoveContextMenu(fighter -> {
				boxEvent.removeFighter(fighter);
				// A form left holding the removed fighter is saved as a new fighter.
				if (fighter.equals(fighterToHandle)) {
					fighterToHandle = null;
				}
			});

		// Null selections, as after clearSelection, are ignored so the form keeps its contents. In
		// weighing mode the blink restarts for the newly loaded annotation.
		allFightersTableViewController.getTableView().getSelectionModel().selectedItemProperty()
			.addListener((observable, oldValue, newValue) -> {
				if (newValue != null) {
					fighterToHandle = newValue;
					editFighter();
					if (mode.equals(Mode.WEIGHT)) {
						stopAnimAndRestoreBackgroundColorOfAnnotationField();
						activateWarningAnimationIfNecessary();
					} else {
						stopAnimAndRestoreBackgroundColorOfAnnotationField();
					}
				}
			});

		emptyEditFieldsButton.setOnAction(event -> {
			clearFormData();
			fighterToHandle = null;
			// With no fighter left in the form, the table can be edited in place again.
			allFightersTableViewController.setEditable(true);
			stopAnimAndRestoreBackgroundColorOfAnnotationField();
		});
		birthdayField.setPromptText("dd.mm.yyyy");
		// Pressing Enter in any of these saves the form, which lets the whole form be filled from
		// the keyboard.
		Control[] controlsWithEnterHandling = {lastNameField, firstNameField, genderComboBox, clubField, birthdayField,
				weightField, winsField, lossesField, drawsField, saveInListButton};
		for(int i = 0; i < controlsWithEnterHandling.length; i++) {
			controlsWithEnterHandling[i].setOnKeyPressed(event -> {
				if (event.getCode() == KeyCode.ENTER) {
					saveInListAction();
				}
			});
		}
		saveInListButton.setOnAction(event -> saveInListAction());

		weighingStartButton.setOnAction(event -> {
			mode = Mode.WEIGHT;
			// The check keeps the style class from being added twice, so the single remove when
			// weighing ends clears it fully.
			if (!fighterEditArea.getStyleClass().contains("inWeightingMode")) {
				fighterEditArea.getStyleClass().add("inWeightingMode");
			}
			activateWarningAnimationIfNecessary();
		});
		weighingEndButton.setOnAction(event -> {
			mode = Mode.EDIT;
			fighterEditArea.getStyleClass().remove("inWeightingMode");
			stopAnimAndRestoreBackgroundColorOfAnnotationField();
		});

		winsField.setOnKeyReleased(event -> {
			updateNumberOfFightsLabel();
		});
		lossesField.setOnKeyReleased(event -> {
			updateNumberOfFightsLabel();
		});
		drawsField.setOnKeyReleased(event -> {
			updateNumberOfFightsLabel();
		});

		// A TextArea would take Tab as text. Here Tab moves focus to the next sibling in the same
		// parent, wraps to the first sibling after the last one, and the event is consumed.
		annotationField.setOnKeyPressed(keyEvent -> {
			if (keyEvent.getCode() == KeyCode.TAB) {
				ObservableList<Node> siblings = annotationField.getParent().getChildrenUnmodifiable();
				for (Iterator<Node> iter = siblings.iterator(); iter.hasNext();) {
					if (iter.next() == keyEvent.getSource()) {
						if (iter.hasNext()) {
							iter.next().requestFocus(); // move focus to next sibling
						} else {
							siblings.get(0).requestFocus(); // move focus to first sibling
						}
						break;
					}
				}
				keyEvent.consume();
			}
			return;
		});

		// The area's -fx-base follows colorStringProperty, so each animated colour change repaints
		// it.
		annotationField.styleProperty().bind(
				new SimpleStringProperty("-fx-base: ")
				.concat(colorStringProperty)
				.concat(";"));
		// Goes from white to COLOR_BLINK over 0.4 s, and the cycle count makes it repeat
		// practically without end until stop is called.
		animation = new Timeline(
				new KeyFrame(Duration.seconds(0), new KeyValue(warningColor, Color.WHITE)),
				new KeyFrame(Duration.seconds(0.4), new KeyValue(warningColor, COLOR_BLINK))
				);
		animation.setCycleCount(Integer.MAX_VALUE);
	}

	/**
	 * Add or update depends on whether a fighter is loaded. Afterwards, weighing mode puts focus
	 * in the table search for the next fighter, and edit mode puts it on the last name.
	 */
	private void saveInListAction() {
		if (isInputValid()) {
			if (fighterToHandle == null) {
				addFighter();
			} else {
				updateFighter();
			}
			if (mode.equals(Mode.WEIGHT)) {
				stopAnimAndRestoreBackgroundColorOfAnnotationField();
				activateWarningAnimationIfNecessary();
				allFightersTableViewController.requestFocusForSearchInput();
			} else if (mode.equals(Mode.EDIT)) {
				lastNameField.requestFocus();
			}
		}
	}

	/**
	 * Shares the event's list with the table, so adds and removals show up at once. The count
	 * label is bound to the list size.
	 */
	public void setDataAfterInit(BoxEvent boxEvent) {
		this.boxEvent = boxEvent;
		allFightersTableViewController.setFighters(boxEvent.getAllFighters());
		numberOfFightersLabel.textProperty().bind(Bindings.size(boxEvent.getAllFighters()).asString());
	}

	/**
	 * Sets the style string to white without changing warningColor.
	 */
	private void stopAnimAndRestoreBackgroundColorOfAnnotationField() {
		animation.stop();
		setColorStringFromColor(colorStringProperty, new SimpleObjectProperty<Color>(Color.WHITE));
	}

	/**
	 * Text that is only whitespace counts as empty, so it does not start the blink.
	 */
	private void activateWarningAnimationIfNecessary() {
		if (!annotationField.textProperty().get().trim().equals("")) {
			animation.play();
		}
	}

	/**
	 * Writes the current fighter list and event date to a chosen .xlsx file. The save dialog has
	 * no owner window, and export failures are shown as an alert.
	 */
	private void exportFightersToExcel() {
		FileChooser fileChooser = new FileChooser();
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Excel Dateien", "*.xlsx"));
		fileChooser.setSelectedExtensionFilter(fileChooser.getExtensionFilters().get(0));
		File file = fileChooser.showSaveDialog(null);
		if (file != null) {
			ExcelExporter exporter = new ExcelExporter(boxEvent.getDate(), getFightersList(), file.getAbsolutePath());
			try {
				exporter.export();
			} catch (Exception exception) {
				GuiFileHandler.showExceptionAlert(file, exception);
			}
		}
	}

	/**
	 * The selection is cleared even when no fighter was selected.
	 */
	private void deleteFighter() {
		Fighter selectedFighter = allFightersTableViewController.getSelectedFighter();
		if (selectedFighter != null) {
			boxEvent.removeFighter(selectedFighter);
			// The selection may move to a neighbouring fighter, which the form then holds. Else the
			// form still holds the removed fighter and is saved as a new fighter.
			if (selectedFighter.equals(fighterToHandle)) {
				fighterToHandle = null;
			}
		}
		allFightersTableViewController.clearSelection();
	}

	/**
	 * In-place table editing is turned off while the form holds a fighter. It is turned back on by
	 * updateFighter or the clear button. The birthday must be non-null here.
	 */
	private void editFighter() {
		allFightersTableViewController.setEditable(false);
		Fighter selectedFighter = allFightersTableViewController.getSelectedFighter();

		if (selectedFighter != null) {
			firstNameField.setText(selectedFighter.getFirstName());
			lastNameField.setText(selectedFighter.getLastName());
			genderComboBox.setValue(selectedFighter.getGender());
			birthdayField.setText(selectedFighter.getBirthday().format(LOCAL_DATE_FORMATTER));
			clubField.setText(selectedFighter.getClub());
			// Always three fraction digits with the comma that parseWeight expects. For example 63.5
			// becomes "63,500", and 0.75 becomes ",750" because "#" drops the leading zero.
			weightField.setText(new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.GERMAN))
					.format(selectedFighter.getWeight()));
			winsField.setText(Integer.toString(selectedFighter.getWins()));
			lossesField.setText(Integer.toString(selectedFighter.getLosses()));
			drawsField.setText(Integer.toString(selectedFighter.getDraws()));
			annotationField.setText(selectedFighter.getAnnotation());
			updateNumberOfFightsLabel();
			fighterToHandle = selectedFighter;
		}
	}

	/**
	 * Copies values onto the existing object instead of replacing it, so the same entry stays in
	 * the list. Weighted is only ever set to true here and is never reset.
	 */
	private void updateFighter() {
		if (fighterToHandle != null) {
			Fighter fighterFromInput = getFighterConstructedFromInput();
			fighterToHandle.setFirstName(fighterFromInput.getFirstName());
			fighterToHandle.setLastName(fighterFromInput.getLastName());
			fighterToHandle.setGender(fighterFromInput.getGender());
			fighterToHandle.setBirthday(fighterFromInput.getBirthday());
			fighterToHandle.setWeight(fighterFromInput.getWeight());
			fighterToHandle.setClub(fighterFromInput.getClub());
			fighterToHandle.setWins(fighterFromInput.getWins());
			fighterToHandle.setLosses(fighterFromInput.getLosses());
			fighterToHandle.setDraws(fighterFromInput.getDraws());
			fighterToHandle.setAnnotation(fighterFromInput.getAnnotation());
			if (mode.equals(Mode.WEIGHT)) {
				fighterToHandle.setIsWeighted(true);
			}
			clearFormData();
			fighterToHandle = null;
			allFightersTableViewController.setEditable(true);
			allFightersTableViewController.clearSelection();
		}
	}

	/**
	 * Adds straight to the observable list, so the table shows it. fighterToHandle stays null, so
	 * the next save adds another fighter.
	 */
	private void addFighter() {
		Fighter fighter = getFighterConstructedFromInput();
		if(mode.equals(Mode.WEIGHT)) {
			fighter.setIsWeighted(true);
		}
		boxEvent.getAllFighters().add(fighter);
		clearFormData();
	}


	/**
	 * Runs validation again, so the result reflects the form as it is now. If the form is invalid,
	 * the user sees the alert again and NULL_FIGHTER is returned.
	 */
	private Fighter getFighterConstructedFromInput() {
		return isInputValid() ? fighterConstructedFromInput : Fighter.NULL_FIGHTER;
	}

	/**
	 * Only digits with at most one comma pass the regex, for example "63,5" gives 63.5. An empty
	 * field passes the regex, but DecimalFormat.parse then throws ParseException.
	 */
	private double parseWeight() throws ParseException {
		if (!weightField.getText().matches("\\d*(,\\d*)?")) {
			throw new ParseException("Illegal character", -1);
		}

		final DecimalFormat decimalFormat = new DecimalFormat();
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setDecimalFormatSymbols(symbols);
        return decimalFormat.parse(weightField.getText()).doubleValue();
	}

	/**
	 * Unparsable or blank fields count as 0, so wins "3", losses "x" and draws "" show 3.
	 */
	private void updateNumberOfFightsLabel() {
		int numberOfWins = getIntegerFromField(winsField);
		int numberOfLosses = getIntegerFromField(lossesField);
		int numberOfDraws = getIntegerFromField(drawsField);
		int numberOfFights = numberOfWins + numberOfLosses + numberOfDraws;
		numberOfFightsLabel.setText(Integer.toString(numberOfFights));
	}

	private int getIntegerFromField(TextField textField) {
		int integer;
		try {
			integer = Integer.parseInt(textField.getText().trim());
		} catch(NumberFormatException exception) {
			integer = 0;
		}
		return integer;
	}

	/**
	 * Collects every error before reporting, so one alert lists all bad fields. Names are rejected
	 * only when empty. They are trimmed after the check, so blank names pass as empty strings.
	 */
	private boolean isInputValid() {
		List<String> errorMessages = new ArrayList<String>();
		Fighter temporaryFighter = new Fighter();

		if (firstNameField.getText() == null || firstNameField.getText().length() == 0) {
			errorMessages.add("Kein gültiger Vorname!");
		} else {
			temporaryFighter.setFirstName(firstNameField.getText().trim());
		}

		if (lastNameField.getText() == null || lastNameField.getText().length() == 0) {
			errorMessages.add("Kein gültiger Nachname!");
		} else {
			temporaryFighter.setLastName(lastNameField.getText().trim());
		}

	    // A null combo value is not in the set, so a missing gender is reported.
	    if (!EnumSet.allOf(Fighter.Gender.class).contains(genderComboBox.getValue())) {
			errorMessages.add("Kein gültiges Geschlecht!");
		} else {
			temporaryFighter.setGender(genderComboBox.getValue());
		}

	    try {
	    	final LocalDate birthday = LocalDate.parse(birthdayField.getText(), LOCAL_DATE_FORMATTER);
	    	temporaryFighter.setBirthday(birthday);
	    } catch (DateTimeParseException exception) {
	    	errorMessages.add("Kein gültiger Geburtstag!");
	    }

	    // The club is optional, and the annotation below is kept untrimmed.
	    temporaryFighter.setClub(clubField.getText().trim());

	    try {
	    	temporaryFighter.setWeight(parseWeight());
	    } catch (ParseException exception) {
	    	errorMessages.add("Kein gültiges Gewicht!");
	    }

	    // Blank means zero. Other text, trimmed, must parse as an int, and a sign is allowed.
	    if (winsField.getText().trim().equals("")) {
	    	temporaryFighter.setWins(0);
	    } else {
	    	try {
	    		temporaryFighter.setWins(Integer.parseInt(winsField.getText().trim()));
	    	} catch (NumberFormatException e) {
	    		errorMessages.add("Keine gültige Anzahl an Siegen!");
	    	}
	    }
	    if (lossesField.getText().trim().equals("")) {
	    	temporaryFighter.setLosses(0);
	    } else {
	    	try {
	    		temporaryFighter.setLosses(Integer.parseInt(lossesField.getText().trim()));
	    	} catch (NumberFormatException e) {
	    		errorMessages.add("Keine gültige Anzahl an Niederlagen!");
	    	}
	    }
	    if (drawsField.getText().trim().equals("")) {
	    	temporaryFighter.setDraws(0);
	    } else {
	    	try {
	    		temporaryFighter.setDraws(Integer.parseInt(drawsField.getText().trim()));
	    	} catch (NumberFormatException e) {
	    		errorMessages.add("Keine gültige Anzahl an Unentschieden!");
	    	}
	    }

	    temporaryFighter.setAnnotation(annotationField.getText());


		if (errorMessages.size() == 0) {
			fighterConstructedFromInput = temporaryFighter;
			return true;
		} else {
			// showAndWait blocks until the modal alert, owned by the form's window, is closed, and
			// then false is returned.
			Alert alert = new Alert(Alert.AlertType.ERROR);
			alert.initOwner(saveInListButton.getScene().getWindow());
			alert.setTitle("Invalid Fields");
			alert.setHeaderText("Bitte ungültige Felder überprüfen und korrigeren!");
			StringBuilder builder = new StringBuilder();
			for(String singleMessage : errorMessages) {
				builder.append(singleMessage);
				builder.append("\n");
			}
			alert.setContentText(builder.toString());
			alert.showAndWait();
			return false;
		}
	}

	/**
	 * Gender goes back to MALE, the same default initialize sets. fighterToHandle is not reset, so
	 * callers must handle it.
	 */
	private void clearFormData() {
		firstNameField.clear();
		lastNameField.clear();
		genderComboBox.setValue(Fighter.Gender.MALE);
		clubField.clear();
		birthdayField.clear();
		weightField.clear();
		winsField.clear();
		lossesField.clear();
		drawsField.clear();
		numberOfFightsLabel.setText("");
		annotationField.clear();
	}

	/**
	 * Returns the event's live list, not a copy, so changes reach the table.
	 */
	public ObservableList<Fighter> getFightersList() {
		return boxEvent.getAllFighters();
	}

	public void updateBoxEventDate(LocalDate date) {
		allFightersTableViewController.setBoxEventDate(date);
	}

	/**
	 * EDIT is the starting mode. WEIGHT marks saved fighters weighted and blinks non-empty
	 * annotations.
	 */
	private enum Mode {EDIT, WEIGHT}
}
