/*
 * Shows the fighter's win count as text, read when the cell updates.
 */
package org.lantaren.gui.cells;

import org.lantaren.core.Fighter;

public class NumberOfWinsCell extends AbstractFighterTableCell {

	@Override
	public String getCustomText(Fighter item) {
		return item.winsProperty().asString().get();

	}

}
