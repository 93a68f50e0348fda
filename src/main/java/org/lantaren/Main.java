/*
 * Starts the JavaFX window for LantaRen. It loads the main layout from lantaren.fxml with a
 * LantaRenController built here, then styles and shows the maximised stage. It then asks a
 * StartUpAlert for the BoxEvent to work on. The controller gets host services and the stage before
 * the loader is given it, and gets the event and its file only after the stage is shown. If the
 * start-up dialog yields no event the stage is closed again; otherwise a close handler offers to
 * save the plan before the window goes.
 */
package org.lantaren;

import java.io.IOException;
import java.util.Optional;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lantaren.core.BoxEvent;
import org.lantaren.gui.LantaRenController;
import org.lantaren.gui.alerts.StartUpAlert;
import org.lantaren.registry.BoxingRulesRegistry;
import org.lantaren.util.PropertyReader;

public final class Main extends Application {

  private static Logger logger = LogManager.getLogger();

  @Override
  public void start(Stage stage) throws Exception {
    logger.info("Starting LantaRen");
    // The window title is "LantaRen" followed by the lantaren.version entry from
    // PropertyReader.
    stage.setTitle("LantaRen " + PropertyReader.readProperties().getProperty("lantaren.version"));

    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/lantaren.fxml"));
    // Creating the controller in code lets it receive host services and the stage before load()
    // injects the layout into it.
    LantaRenController controller = new LantaRenController();
    controller.setHostServices(getHostServices());
    controller.setStage(stage);

    fxmlLoader.setController(controller);

    try {
      Scene scene = new Scene(fxmlLoader.load());
      stage.setMaximized(true);
      stage.setResizable(true);
      final String css = getClass().getResource("/style/style.css").toExternalForm();
      scene.getStylesheets().add(css);
      stage.setScene(scene);

      Image logo = new Image("/img/logo.png");
      stage.getIcons().add(logo);

      stage.show();

      StartUpAlert startUpAlert = new StartUpAlert();
      BoxEvent boxEvent = startUpAlert.getBoxEvent();
      // The boxing rules registry is loaded after the start-up dialog has returned, whether or not
      // an event was chosen.
      BoxingRulesRegistry.INSTANCE.load();

      if (boxEvent != null) {
        controller.setBoxEvent(boxEvent);
        controller.setFile(startUpAlert.getFile());
      } else {
        stage.close();
      }

      // Ask whether to save before closing; the window only closes on "Ja" or "Nein"
      stage.setOnCloseRequest((WindowEvent windowEvent) -> {
        // Consuming the event stops the default close, so the window stays open unless a branch
        // below closes it explicitly; "Abbrechen" therefore changes nothing.
        windowEvent.consume();
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setResizable(true);
        alert.getDialogPane().setPrefSize(480, 320);
        alert.setTitle("LantaRen schließen");
        alert.setHeaderText("Planungsstand vor dem Schließen speichern?");

        StringBuilder builder = new StringBuilder();
        if (controller.isFileExistent()) {
          builder.append("Aktuell ist der Stand in der Datei ");
          builder.append(controller.getFile().getName());
          builder.append(" gespeichert. Wollen Sie die Datei überschreiben?");
        } else {
          builder.append("Gegenwärtig ist kein Stand gespeichert.");
          builder.append(" ");
          builder.append("Wollen Sie den Stand in einer neuen Datei speichern?");
        }

        alert.setContentText(builder.toString());
        ButtonType buttonTypeSave = new ButtonType("Ja");
        ButtonType buttonTypeDontSave = new ButtonType("Nein");
        // CANCEL_CLOSE marks this as the button the dialog resolves to when it is dismissed
        // without a choice.
        ButtonType buttonTypeCancel = new ButtonType("Abbrechen", ButtonBar.ButtonData.CANCEL_CLOSE);
        alert.getButtonTypes().setAll(buttonTypeSave, buttonTypeDontSave, buttonTypeCancel);

        Optional<ButtonType> result = alert.showAndWait();
        if (result.get() == buttonTypeSave) {
          controller.saveBoxEvent();
          stage.close();
        } else if (result.get() == buttonTypeDontSave) {
          stage.close();
        }
      });

    } catch (IOException exception) {
      // Rethrown unchecked, so a layout that cannot be loaded aborts the start.
      throw new RuntimeException(exception);
    }
  }

  public static void main(String[] args) {
    launch(args);
  }
}
