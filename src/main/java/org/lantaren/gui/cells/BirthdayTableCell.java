/*
 * Shows a fighter's birthday as a medium-length date in the default locale's format.
 */
package org.lantaren.gui.cells;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import org.lantaren.core.Fighter;

public class BirthdayTableCell extends AbstractFighterTableCell {

	@Override
	public String getCustomText(Fighter item) {
		// The birthday must be set, since format is called on it directly.
		return item.birthdayProperty().get().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
	}
}
