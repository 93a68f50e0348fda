/*
 * Wires the main window's menu items to their handlers, holds the current BoxEvent and the file it
 * is saved to, and hands the event and its date on to the two sub-controllers. initialize only
 * registers handlers, so setBoxEvent, setStage and setHostServices have to be called before the
 * user triggers any of them, because the handlers read those fields. Saving goes through
 * GuiFileHandler. The first save without a known file asks for a target and remembers it, and
 * later saves reuse that file. The manual is copied from the classpath to a temporary file and
 * opened by the desktop, and the version check reports its result in an alert.
 */
package org.lantaren.gui;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import javafx.application.HostServices;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lantaren.core.BoxEvent;
import org.lantaren.gui.alerts.AboutDialog;
import org.lantaren.gui.alerts.MetadataEditDialog;
import org.lantaren.registry.BoxingRulesRegistry;
import org.lantaren.util.UpdateChecker;

/**
 * Primary Controller of javafx-application
 */
public final class LantaRenController {

    private static Logger logger = LogManager.getLogger(LantaRenController.class.getName());
    // Manual to open, referenced by its classpath resource path
    private static final String MANUAL_RELATIVE_PATH = "manual/manual.pdf";

    // Sub-controllers of LantaRenController
    @FXML
    private FightersEditorController fightersEditorController;
    @FXML
    private BoxEventController boxEventController;
    // Menu Items
    @FXML
    private MenuItem editEventMenuItem;
    @FXML
    private MenuItem saveEventMenuItem;
    @FXML
    private MenuItem saveEventToChosenFileMenuItem;
    @FXML
    private MenuItem quitMenuItem;
    @FXML
    private MenuItem licenseMenuItem;
    @FXML
    private MenuItem versionCheckMenuItem;
    @FXML
    private MenuItem manualMenuItem;
    @FXML
    private MenuItem saveFightersListMenuItem;
    // Tabs
    @FXML
    private Tab tabFightsPlanning;
    @FXML
    private Label statusBarLabel;

    private BoxEvent boxEvent;
    /**
     * Stays null until setFile is called or the first save dialog returns a file, and
     * isFileExistent and saveBoxEvent decide by this null check.
     */
    private File file;
    private Stage stage;
    private HostServices hostServices;

    @FXML
    private void initialize() {
        editEventMenuItem.setOnAction(event -> editBoxEvent());
        saveEventMenuItem.setOnAction(event -> saveBoxEvent());
        saveEventToChosenFileMenuItem.setOnAction(event -> saveBoxEventTo());
        // Firing a close request instead of closing the stage makes any close-request handler on
        // the stage run just as it does for the window's own close button, so stage must already
        // be set.
        quitMenuItem.setOnAction(event -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
        licenseMenuItem.setOnAction(event -> showAboutAlert());
        versionCheckMenuItem.setOnAction(event -> showVersionCheckAlert());
        manualMenuItem.setOnAction(event -> openManual());
        // The list is fetched when the item is clicked, so the fighters saved are the editor's
        // contents at that moment.
        saveFightersListMenuItem.setOnAction(
            event -> GuiFileHandler.saveFightersList(fightersEditorController.getFightersList()));
        // Updates table views when tab is selected
        tabFightsPlanning.setOnSelectionChanged(event -> boxEventController.updateTableViews());
    }

    /**
     * Sets associated {@link Stage}, used for closing
     *
     * @param stage the associated stage
     */
    public void setStage(Stage stage) {
        this.stage = stage;
    }

    /**
     * Sets the {@code org.lantaren.core.BoxEvent} after FXMLLoader has finished loading
     *
     * @param boxEvent the {@code BoxEvent} to manipulate
     */
    public void setBoxEvent(BoxEvent boxEvent) {
        this.boxEvent = boxEvent;
        // Both sub-controllers receive the event before the status bar is built and the date is
        // spread, and the date is then pushed to the registry and both sub-controllers in the same
        // three steps that editBoxEvent repeats.
        boxEventController.setDataAfterInit(this.boxEvent, BoxingRulesRegistry.INSTANCE);
        fightersEditorController.setDataAfterInit(this.boxEvent);
        setStatusBar();
        BoxingRulesRegistry.INSTANCE.setBoxEventDate(boxEvent.getDate());
        boxEventController.updateBoxEventDate(boxEvent.getDate());
        fightersEditorController.updateBoxEventDate(boxEvent.getDate());
    }

    // Menu item event handlers
    private void editBoxEvent() {
        // The dialog edits boxEvent in place, and the status bar and date updates afterwards run
        // even when nothing was changed or the dialog was cancelled.
        MetadataEditDialog dialog = new MetadataEditDialog(boxEvent);
        dialog.showAndWait();
        setStatusBar();
        BoxingRulesRegistry.INSTANCE.setBoxEventDate(boxEvent.getDate());
        boxEventController.updateBoxEventDate(boxEvent.getDate());
        fightersEditorController.updateBoxEventDate(boxEvent.getDate());
    }

    private void setStatusBar() {
        // The date is formatted in the default locale's medium style and joined to the title with
        // " | ".
        statusBarLabel.setText(boxEvent.getTitle() + " | "
            + boxEvent.getDate().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)));
    }

    /**
     * When no file is known the dialog's result is stored, with ".box" already appended by
     * GuiFileHandler, and a cancelled dialog returns null, which leaves file null so the next save
     * asks again.
     */
    public void saveBoxEvent() {
        if (file != null) {
            GuiFileHandler.saveBoxEvent(boxEvent, file);
        } else {
            file = GuiFileHandler.saveBoxEventToFileToBeChosen(boxEvent);
        }
    }

    /**
     * The returned file is not stored, so later plain saves still go to the previously remembered
     * file.
     */
    private void saveBoxEventTo() {
        GuiFileHandler.saveBoxEventToFileToBeChosen(boxEvent);
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean isFileExistent() {
        return (file != null);
    }

    /**
     * Sets the {@link HostServices}, necessary to open the update hyperlink in the default browser
     *
     * @param hostServices the {@link HostServices} passed by the main {@link Application}
     */
    public void setHostServices(HostServices hostServices) {
        this.hostServices = hostServices;
    }

    private void openManual() {
        if (Desktop.isDesktopSupported()) {
            try (final InputStream jarPdf = this.getClass().getClassLoader().getResourceAsStream(MANUAL_RELATIVE_PATH)) {
                // The copy gets a fresh name for each call and is marked for deletion when the JVM
                // exits, so repeated openings leave no files behind after shutdown.
                final File tmpPdf = File.createTempFile("lantaren", ".pdf");
                tmpPdf.deleteOnExit();

                try (final FileOutputStream stream = new FileOutputStream(tmpPdf)) {
                    // Bytes are copied one at a time for as long as the stream reports bytes
                    // available.
                    while (jarPdf.available() > 0) {
                        stream.write(jarPdf.read());
                    }
                }
                logger.info("About to open the manual");
                // Desktop.open takes the GTK lock, which the JavaFX thread holds while it handles
                // this event, so the manual is opened from a thread of its own.
                new Thread(() -> {
                    try {
                        Desktop.getDesktop().open(tmpPdf);
                    } catch (IOException e) {
                        // This thread runs after the try block has ended, so its failures are only
                        // logged here and never reach the outer handler.
                        logger.warn("Could not open manual", e);
                    }
                }).start();
            } catch (IOException e) {
                logger.warn("Could not open manual", e);
            }
        } else {
            logger.warn("Could not open manual because 'Desktop.isDesktopSupported()' returned false");
        }
    }

    /**
     * Show the "About" {@link org.lantaren.gui.alerts.AboutDialog}
     */
    private void showAboutAlert() {
        AboutDialog dialog = new AboutDialog();
        dialog.showAndWait();
    }

    /**
     * A failure anywhere in the check, including one from UpdateChecker, falls through to the
     * catch block, which replaces the alert with an error alert.
     */
    private void showVersionCheckAlert() {
        Alert alert;
        try {
            alert = new Alert(Alert.AlertType.INFORMATION);
            alert.setTitle("Regel-Check");

            if (UpdateChecker.versionIsUpToDate()) {
                alert.setAlertType(Alert.AlertType.INFORMATION);
                alert.setHeaderText("Alle Regeln aktuell");
                alert
                    .setContentText("Die installierte Version wurde mit den aktuellen Online-Einträgen verglichen." +
                        " Ergebnis: Alle Regeln sind aktuell!");
            } else {
                // The link's text is passed to hostServices as the address to open, so changing
                // the text changes the target, and clicking needs setHostServices to have been
                // called.
                final Hyperlink lantaRenLink = new Hyperlink("http://www.fight-planner.example");
                lantaRenLink.setOnAction(event -> hostServices.showDocument(lantaRenLink.getText()));
                alert.setAlertType(Alert.AlertType.WARNING);
                alert.setHeaderText("Update erforderlich!");
                alert.getDialogPane().setContent(new TextFlow(
                    new Text("Die Regeln sind leider nicht mehr aktuell. " +
                        "Bitte laden Sie die neueste Version des RingManagers von "),
                    lantaRenLink,
                    new Text("herunter!")));
            }
            alert.showAndWait();

        } catch (Exception e) {
            alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("Regel-Check");
            alert
                .setContentText("Die Aktualität der Regeln konnte leider nicht überprüft werden.\n" +
                    "Funktioniert Ihre Internetverbindung?");
            alert.showAndWait();
        }
    }
}
