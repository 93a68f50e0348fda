/*
 * Starts Main on a stage of its own and answers its start-up dialog with the robot. start() blocks
 * until that dialog is answered, so it runs through asyncFx and the future started completes only
 * when start returns. The tests cover cancelling, loading with a cancelled file chooser, creating
 * an event, and the save question asked on quit and on window close.
 */
package org.lantaren.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lantaren.Main;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/** Main started on its own stage; its start-up dialog blocks start() until the robot answers it. */
class MainTest extends FxRobot {

	private Stage stage;
	/**
	 * Completes when Main.start returns; the tests wait on it with a timeout after answering the
	 * start-up dialog.
	 */
	private Future<Void> started;

	@BeforeEach
	void startMain() throws Exception {
		// Sets up the FX toolkit for the robot; each test then shows Main on a new stage.
		FxToolkit.registerPrimaryStage();
		// start runs on the FX thread, but the test thread does not wait for it, since start only
		// returns after the dialog is answered.
		started = WaitForAsyncUtils.asyncFx(() -> {
			stage = new Stage();
			new Main().start(stage);
			return null;
		});
		// Lets the start-up dialog appear before any test looks it up.
		WaitForAsyncUtils.waitForFxEvents();
	}

	@AfterEach
	void closeAll() throws Exception {
		// Closes every window, so no dialog or stage is carried into the next test.
		FxToolkit.cleanupStages();
	}

	private DialogPane dialog() {
		return lookup(".dialog-pane").query();
	}

	private void createEvent(String title) throws Exception {
		clickOn("Neu erstellen");
		clickOn("#titleTextField").write(title);
		clickOn("Veranstaltung erstellen");
		// Creating the event answers the start-up dialog, which lets start return.
		started.get(10, TimeUnit.SECONDS);
	}

	@Test
	void startShowsTheWindowAndTheStartUpDialogWhoseCancelCloses() throws Exception {
		assertTrue(stage.isShowing());
		assertEquals("LantaRen 1.0", stage.getTitle());
		assertEquals(1, stage.getIcons().size());
		assertTrue(stage.getScene().getStylesheets().get(0).endsWith("/style/style.css"));
		assertEquals("Was wollen Sie tun?", dialog().getHeaderText());
		assertNotNull(dialog().getGraphic());
		assertTrue(lookup("Laden").tryQuery().isPresent());
		clickOn("Abbrechen");
		// Cancel lets start return, and the window is closed.
		started.get(10, TimeUnit.SECONDS);
		assertFalse(stage.isShowing());
	}

	@Test
	void loadingWithTheFileDialogCancelledClosesLikeCancel() throws Exception {
		clickOn("Laden");
		// The pause lets the native file chooser open, so that Escape reaches it and cancels it.
		sleep(2000);
		type(KeyCode.ESCAPE);
		started.get(10, TimeUnit.SECONDS);
		assertFalse(stage.isShowing());
	}

	@Test
	void newEventFromTheMetadataDialogFillsTheStatusBar() throws Exception {
		createEvent("Gala");
		Label status = lookup("#statusBarLabel").query();
		// The new event is dated today, shown after the title in dd.MM.yyyy form.
		assertEquals("Gala | " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), status.getText());
	}

	@Test
	void quitAndWindowCloseAskAboutSavingFirst() throws Exception {
		createEvent("Gala");
		// The menu item is fired through WindowTest's static helper, with this robot passed in.
		WindowTest.fire(this, "quitMenuItem");
		assertEquals("Planungsstand vor dem Schließen speichern?", dialog().getHeaderText());
		assertTrue(dialog().getContentText().startsWith("Gegenwärtig ist kein Stand gespeichert."));
		clickOn("Abbrechen");
		assertTrue(stage.isShowing());

		// A close request sent to the window leads to the same save question; "Nein" closes
		// without saving.
		Platform.runLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
		WaitForAsyncUtils.waitForFxEvents();
		clickOn("Nein");
		assertFalse(stage.isShowing());
	}
}
