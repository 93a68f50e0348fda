/*
 * TestFX tests of the main window menus, run on a one-fighter event titled Gala and dated DATE,
 * which the status bar shows as 01.06.2025. They load good and broken event files, edit the event
 * data and check how the status bar, ages and rule checks follow, reject past or malformed dates,
 * save to the remembered file, and open the licence page and the manual. Files go into a per-test
 * temporary folder.
 */
package org.lantaren.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javafx.concurrent.Worker;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lantaren.core.BoxEvent;
import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;
import org.lantaren.persistence.FileHandler;
import org.lantaren.registry.BoxingRulesRegistry;
import org.testfx.util.WaitForAsyncUtils;

class MainWindowTest extends WindowTest {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
	/**
	 * One year after today, so it is always accepted as a future event date.
	 */
	static final LocalDate NEXT = LocalDate.now().plusYears(1);

	@TempDir
	Path dir;

	/** A junior (AIBA) at NEXT, but too young for AIBA at DATE. */
	final Fighter junior = fighter("Jan", "Jung", Fighter.Gender.MALE, LocalDate.of(NEXT.getYear() - 15, 1, 1), 50);

	@Override
	BoxEvent event() {
		BoxEvent event = new BoxEvent(DATE);
		event.setTitle("Gala");
		event.getAllFighters().add(junior);
		return event;
	}

	private String status() {
		return this.<Label>find("#statusBarLabel").getText();
	}

	@Test
	void loadedEventFillsTheWindowAndABadFileGivesTheFileAlert() throws Exception {
		BoxEvent saved = new BoxEvent(DATE.plusDays(1));
		saved.setTitle("Geladen");
		saved.addFight(new Fight(junior, fighter("Kai", "Kern", Fighter.Gender.MALE, DATE.minusYears(15), 51)));
		File good = dir.resolve("good.box").toFile();
		FileHandler.saveToFile(saved, good);
		// Loading runs on the FX thread, and setBoxEvent then replaces the event shown in every
		// tab.
		BoxEvent loaded = fx(() -> GuiFileHandler.loadBoxEventFromFile(good));
		interact(() -> controller.setBoxEvent(loaded));
		assertEquals("Geladen | 02.06.2025", status());
		// The loaded event brings only the two fighters of its fight, one day later than DATE,
		// giving 02.06.2025.
		assertEquals("Jung,Kern", names(fighters("allFightersTableView")));
		assertEquals(loaded.getFights(), this.<TableView<?>>find("#fightsTableView").getItems());

		File bad = dir.resolve("bad.box").toFile();
		// A truncated XML document that cannot be loaded.
		Files.writeString(bad.toPath(), "<boxEvent>");
		// Run without waiting, since the error alert blocks the load until OK is clicked; the load
		// then returns null.
		Future<BoxEvent> result = WaitForAsyncUtils.asyncFx(() -> GuiFileHandler.loadBoxEventFromFile(bad));
		WaitForAsyncUtils.waitForFxEvents();
		assertEquals("Problem mit einer Datei", dialog().getHeaderText());
		assertEquals("Problematische Datei: bad.box", dialog().getContentText());
		clickOn("OK");
		assertNull(result.get(5, TimeUnit.SECONDS));
	}

	@Test
	void editedEventDataReachTheStatusBarTheAgesAndTheRules() throws Exception {
		// Under AIBA the junior is refused at DATE, and once the event date moves to NEXT the same
		// pair is allowed.
		assertFalse(BoxingRulesRegistry.INSTANCE.getRulesByKey("AIBA").isAllowed(junior, junior));
		fire("editEventMenuItem");
		assertEquals("01.06.2025", this.<TextField>find("#boxEventDateField").getText());
		assertEquals("Gala", this.<TextField>find("#titleTextField").getText());
		clickOn("#boxEventDateField").push(KeyCode.CONTROL, KeyCode.A).write(NEXT.format(DAY));
		clickOn("#titleTextField").push(KeyCode.CONTROL, KeyCode.A).write("Finale");
		clickOn("Veranstaltung updaten");

		assertEquals("Finale | " + NEXT.format(DAY), status());
		TableView<Fighter> table = fighters("allFightersTableView");
		// Born 1 January of NEXT's year minus 15, the junior is exactly 15 on any day of NEXT's
		// year.
		long age = ChronoUnit.YEARS.between(junior.getBirthday(), NEXT);
		assertEquals(age, table.getColumns().stream().filter(c -> "ageInYearsRealColumn".equals(c.getId())).findFirst().get().getCellData(0));
		assertTrue(BoxingRulesRegistry.INSTANCE.getRulesByKey("AIBA").isAllowed(junior, junior));
	}

	@Test
	void pastOrMalformedDateKeepsTheMetadataDialogOpenWithARedField() throws Exception {
		fire("editEventMenuItem");
		TextField date = find("#boxEventDateField");
		for (String text : List.of(LocalDate.now().minusDays(1).format(DAY), "32.13.2030")) {
			interact(() -> {
				// The style is reset before each text, so the red field proves that this text, and
				// not the previous one, was rejected.
				date.setStyle("");
				date.setText(text);
			});
			clickOn("Veranstaltung updaten");
			assertTrue(date.getScene().getWindow().isShowing(), text);
			assertTrue(date.getStyle().contains("rgba(200,0,0,0.20)"), text);
		}
		interact(() -> date.getScene().getWindow().hide());
		// Closing the dialog after the rejected dates leaves the event's date and the status bar
		// unchanged.
		assertEquals(DATE, event.getDate());
		assertEquals("Gala | 01.06.2025", status());
	}

	@Test
	void saveWritesTheRememberedFileWithBoxAppendedAndReportsIt() throws Exception {
		// The remembered file has no extension; saving writes plan.box and names it in the dialog.
		controller.setFile(dir.resolve("plan").toFile());
		fire("saveEventMenuItem");
		assertEquals("Planungsstand gespeichert!", dialog().getHeaderText());
		assertTrue(dialog().getContentText().endsWith(": plan.box"));
		clickOn("OK");
		assertEquals("Gala", FileHandler.loadBoxEventFromFile(dir.resolve("plan.box").toFile()).getTitle());
	}

	@Test
	void aboutShowsTheLicencePage() throws Exception {
		fire("licenseMenuItem");
		WebView view = find("#webView");
		WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> fx(() -> view.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED));
		assertTrue(fx(view.getEngine()::getLocation).endsWith("/license/license.html"));
		assertEquals("LantaRen", fx(view.getEngine()::getTitle));
		clickOn("OK");
		// OK closes the dialog, and the web view goes with it.
		assertTrue(lookup("#webView").tryQuery().isEmpty());
	}

	@Test
	void manualIsCopiedToATemporaryPdf() throws Exception {
		File tmp = new File(System.getProperty("java.io.tmpdir"));
		// Files that already exist are listed first, so the copy is the only new lantaren*.pdf.
		List<String> before = Arrays.asList(tmp.list());
		// Threads running before the menu fires, so the thread that opens the viewer can be found
		// afterwards.
		Set<Thread> threads = Thread.getAllStackTraces().keySet();
		fire("manualMenuItem");
		File[] copies = tmp.listFiles((d, name) -> name.startsWith("lantaren") && name.endsWith(".pdf") && !before.contains(name));
		assertEquals(1, copies.length);
		assertArrayEquals(getClass().getResourceAsStream("/manual/manual.pdf").readAllBytes(), Files.readAllBytes(copies[0].toPath()));

		// A viewer the desktop starts for the copy would keep the build's output open: once the opening thread is done, end it.
		for (Thread opener : Thread.getAllStackTraces().keySet()) {
			// Unnamed Java threads are called Thread-N, which picks out the new opening thread.
			if (!threads.contains(opener) && opener.getName().startsWith("Thread-")) {
				opener.join(10_000);
			}
		}
		List<ProcessHandle> viewers;
		// The loop repeats until no process's command line names the copy, since a viewer may
		// still start after the last kill.
		while (!(viewers = ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains(copies[0].getName())).toList()).isEmpty()) {
			viewers.forEach(ProcessHandle::destroyForcibly);
			Thread.sleep(200);
		}
	}
}
