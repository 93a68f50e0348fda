package org.lantaren.gui;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import javafx.collections.ObservableList;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.stage.FileChooser;

import javax.xml.bind.JAXBException;

import org.lantaren.core.BoxEvent;
import org.lantaren.core.Fighter;
import org.lantaren.persistence.FighterListXmlWrapper;
import org.lantaren.persistence.FileHandler;

/**
 * Handles loading and saving {@link org.lantaren.core.BoxEvent}s from the GUI so one does not have
 * to worry about opening {@link javafx.stage.FileChooser} dialogues by hand.
 */
public class GuiFileHandler {

    private static final String BOXEVENT_EXTENSION = ".box";

    /**
     * Loads a {@link BoxEvent} using a {@link javafx.stage.FileChooser} opening dialogue
     *
     * @return the deserialized {@link BoxEvent}
     */
    public static BoxEvent loadBoxEvent() {
        FileChooser chooser = new FileChooser();
        File file = chooser.showOpenDialog(null);
        // A cancelled dialog yields null, which is returned without loading and without any alert.
        return file != null ? loadBoxEventFromFile(file) : null;
    }

    /**
     * Loads a {@link BoxEvent} from a file and gives out an error message if that failed
     *
     * @param file the XML-file the {@link BoxEvent} should be loaded from
     * @return the loaded {@link BoxEvent}, if not loaded successfully, this is {@code null}
     */
    public static BoxEvent loadBoxEventFromFile(File file) {
        // showExceptionAlert reads the file's name, so a null file is rejected with an exception
        // here instead of being reported in an alert.
        if (file == null) throw new IllegalArgumentException("File to load must not be null");
        BoxEvent boxEvent = null;
        try {
            boxEvent = FileHandler.loadBoxEventFromFile(file);
        } catch (Exception e) {
            // Any exception from loading is shown to the user, not only JAXB errors. The method
            // then returns null, so callers must handle a null result.
            showExceptionAlert(file, e);
        }
        return boxEvent;

    }

    /**
     * Saves a {@link BoxEvent} to a file after opening a {@link javafx.stage.FileChooser} dialogue,
     * showing an alert if something goes wrong
     *
     * @param boxEvent the {@link BoxEvent} to save
     * @return the file to which the {@link BoxEvent} is saved
     */
    public static File saveBoxEventToFileToBeChosen(BoxEvent boxEvent) {
        FileChooser chooser = new FileChooser();
        chooser.getExtensionFilters().add(
            new FileChooser.ExtensionFilter("LantaRen Dateien", "*" + BOXEVENT_EXTENSION));
        chooser.setSelectedExtensionFilter(chooser.getExtensionFilters().get(0));
        File toBeWritten = chooser.showSaveDialog(null);
        // If the dialog is cancelled it yields null, which is returned unchanged without saving
        // and without any alert.
        return toBeWritten != null ? saveBoxEvent(boxEvent, toBeWritten) : toBeWritten;
    }

    /**
     * Saves a {@link BoxEvent} to a given {@code File}, showing an alert if something goes wrong
     *
     * @param toBeWritten the file to which the {@link BoxEvent} should be saved
     * @param boxEvent    the {@link BoxEvent} to save
     * @return the file to which the {@link BoxEvent} was saved
     */
    public static File saveBoxEvent(BoxEvent boxEvent, File toBeWritten) {
        if (toBeWritten == null) throw new IllegalArgumentException("The file passed in is null");
        try {
            // The extension is appended only when the name lacks it: "plan" becomes "plan.box",
            // while "plan.box" stays as it is. The adjusted file is what gets written and
            // returned, so callers should keep the returned file rather than the one they passed
            // in.
            toBeWritten =
                new File(toBeWritten.getAbsolutePath() + (toBeWritten.getName().endsWith(BOXEVENT_EXTENSION)
                    ? "" : BOXEVENT_EXTENSION));
            FileHandler.saveToFile(boxEvent, toBeWritten);
            // Reached only when saveToFile returned without a JAXBException.
            showSaveSuccessAlert(toBeWritten);
        } catch (JAXBException e) {
            showExceptionAlert(toBeWritten, e);
        }
        return toBeWritten;
    }

    /**
     * Saves a list of {@link org.lantaren.core.Fighter}s
     *
     * @param fightersList the list to serialize
     */
    public static void saveFightersList(ObservableList<Fighter> fightersList) {
        // Show save file dialog
        FileChooser fileChooser = new FileChooser();
        // Unlike box events, no extension filter is set and no extension is appended, so the list
        // is written under exactly the chosen name.
        File toBeWritten = fileChooser.showSaveDialog(null);
        // If choice has been made, send list to be saved
        if (toBeWritten != null) {
            FighterListXmlWrapper wrapper = new FighterListXmlWrapper();
            wrapper.setFighters(fightersList);
            try {
                FileHandler.saveToFile(wrapper, toBeWritten);
            } catch (JAXBException e) {
                showExceptionAlert(toBeWritten, e);
            }
        }
    }

    /**
     * Show an alert with information about an exception (stack trace)
     *
     * @param file the file where the exception occurs
     * @param e    the exception
     */
    public static void showExceptionAlert(File file, Exception e) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle("Problem mit einer Datei");
        alert.setHeaderText("Problem mit einer Datei");
        // The file must not be null, since its name is part of the message.
        alert.setContentText("Problematische Datei: " + file.getName());
        alert.setResizable(true);
        alert.getDialogPane().setPrefSize(480, 320);

        // Create expandable Exception.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The full stack trace, including causes, goes into the expandable area so the visible
        // message stays short.
        e.printStackTrace(pw);
        String exceptionText = sw.toString();

        Label label = new Label("Die genaue Fehlermeldung lautet:");

        TextArea textArea = new TextArea(exceptionText);
        textArea.setEditable(false);
        textArea.setWrapText(true);

        // Unbounded maximum sizes together with ALWAYS grow let the text area fill the dialog when
        // the user enlarges it.
        textArea.setMaxWidth(Double.MAX_VALUE);
        textArea.setMaxHeight(Double.MAX_VALUE);
        GridPane.setVgrow(textArea, Priority.ALWAYS);
        GridPane.setHgrow(textArea, Priority.ALWAYS);

        GridPane expContent = new GridPane();
        expContent.setMaxWidth(Double.MAX_VALUE);
        expContent.add(label, 0, 0);
        expContent.add(textArea, 0, 1);

        // Set expandable Exception into the dialog pane.
        alert.getDialogPane().setExpandableContent(expContent);

        // Blocks until the user closes the alert.
        alert.showAndWait();
    }

    /**
     * Shows an {@code Alert} that informs the user that saving was successful.
     *
     * @param file the file to which the {@link BoxEvent} was saved.
     */
    private static void showSaveSuccessAlert(File file) {
        final Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setResizable(true);
        alert.getDialogPane().setPrefSize(480, 320);
        alert.setTitle("Planungsstand speichern");
        alert.setHeaderText("Planungsstand gespeichert!");
        alert.setContentText("Planungssstand gespeichert in Datei: " + file.getName());
        alert.showAndWait();
    }
}
