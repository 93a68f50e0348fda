/*
 * Base for table cells that show one Fighter detail in a Fight row; subclasses only supply the
 * text through getCustomText.
 */
package org.lantaren.gui.cells;

import javafx.scene.control.TableCell;

import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;

public abstract class AbstractFighterTableCell extends TableCell<Fight, Fighter> {

	@Override
	protected void updateItem(Fighter item, boolean empty) {
		super.updateItem(item, empty);
		// Blanks the cell for empty rows, a missing row item or the NULL_FIGHTER placeholder, so
		// getCustomText runs only with a real fighter.
		if ((getTableRow() == null) || (getTableRow().getItem() == null) || (item == null) || empty || item.equals(Fighter.NULL_FIGHTER)) {
			setText(null);
			setStyle("");
		} else {
			this.setText(getCustomText(item));
		}
	}

	public abstract String getCustomText(Fighter item);

}
