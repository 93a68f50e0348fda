package org.lantaren.gui;

import java.time.LocalDate;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import org.lantaren.core.BoxEvent;
import org.lantaren.core.Fighter;
import org.lantaren.registry.BoxingRulesRegistry;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationTest;
import org.testfx.util.WaitForAsyncUtils;

/** The main window as Main builds it, holding the event {@link #event()} dated {@link #DATE}. */
abstract class WindowTest extends ApplicationTest {

	static final LocalDate DATE = LocalDate.of(2025, 6, 1);

	LantaRenController controller;
	BoxEvent event;

	abstract BoxEvent event();

	@Override
	public void start(Stage stage) throws Exception {
		BoxingRulesRegistry.INSTANCE.load();
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/lantaren.fxml"));
		controller = new LantaRenController();
		controller.setStage(stage);
		loader.setController(controller);
		Scene scene = new Scene(loader.load());
		scene.getStylesheets().add(getClass().getResource("/style/style.css").toExternalForm());
		stage.setScene(scene);
		stage.show();
		controller.setBoxEvent(event = event());
	}

	static Fighter fighter(String firstName, String lastName, Fighter.Gender gender, LocalDate birthday, double weight) {
		Fighter fighter = new Fighter();
		fighter.setFirstName(firstName);
		fighter.setLastName(lastName);
		fighter.setGender(gender);
		fighter.setClub("BC");
		fighter.setBirthday(birthday);
		fighter.setWeight(weight);
		return fighter;
	}

	/** Fires the menu item with the given id later on the FX thread, as a click does, and waits for it. */
	static void fire(FxRobot robot, String menuItemId) {
		MenuBar bar = robot.lookup(".menu-bar").query();
		MenuItem item = bar.getMenus().stream().flatMap(menu -> menu.getItems().stream())
				.filter(candidate -> menuItemId.equals(candidate.getId())).findFirst().orElseThrow();
		Platform.runLater(item::fire);
		WaitForAsyncUtils.waitForFxEvents();
	}

	void fire(String menuItemId) {
		fire(this, menuItemId);
	}

	/** The value of the call, made on the FX thread. */
	static <T> T fx(Callable<T> call) throws Exception {
		return WaitForAsyncUtils.asyncFx(call).get();
	}

	<T extends Node> T find(String query) {
		return lookup(query).query();
	}

	/** A node inside the fx:include with the given id. */
	<T extends Node> T find(String include, String query) {
		return from(lookup("#" + include)).lookup(query).query();
	}

	TableView<Fighter> fighters(String include) {
		return find(include, "#fightersTableView");
	}

	/** The sorted last names the table shows. */
	static String names(TableView<Fighter> table) {
		return table.getItems().stream().map(Fighter::getLastName).sorted().collect(Collectors.joining(","));
	}

	/** The cell of the table that shows the text (a hidden tab's table may show it too). */
	Node cell(TableView<?> table, String text) {
		return from(table).lookup(text).query();
	}

	TableCell<?, ?> cell(TableView<?> table, String columnId, int row) {
		return from(table).lookup(".table-cell").<TableCell<?, ?>>match(cell -> cell.getIndex() == row
				&& cell.getTableColumn() != null && columnId.equals(cell.getTableColumn().getId())).query();
	}

	DialogPane dialog() {
		return find(".dialog-pane");
	}
}
