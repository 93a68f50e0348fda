package org.lantaren.gui.cells;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;

import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;

import org.lantaren.core.Fighter;

/**
 * Birthday column that shows the date as BirthdayTableCell does and swaps it for a text field
 * while editing. Enter commits the parsed date; text that does not parse cancels the edit.
 */
public class DateEditingTableCell extends TableCell<Fighter, LocalDate> {

	private static final DateTimeFormatter LOCAL_DATE_FORMATTER = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);

	@Override
	public void startEdit() {
		if (!isEmpty()) {
			super.startEdit();
			TextField textField = new TextField(getText());
			textField.setOnAction(event -> {
				try {
					commitEdit(LocalDate.parse(textField.getText(), LOCAL_DATE_FORMATTER));
				} catch (DateTimeParseException exception) {
					cancelEdit();
				}
			});
			setText(null);
			setGraphic(textField);
			textField.requestFocus();
		}
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();
		updateItem(getItem(), isEmpty());
	}

	@Override
	protected void updateItem(LocalDate item, boolean empty) {
		super.updateItem(item, empty);
		setGraphic(null);
		setText(empty || item == null ? null : item.format(LOCAL_DATE_FORMATTER));
	}
}
