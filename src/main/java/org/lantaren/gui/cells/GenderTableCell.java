/*
 * Shows the fighter's gender as its display string.
 */
package org.lantaren.gui.cells;

import org.lantaren.core.Fighter;

public class GenderTableCell extends AbstractFighterTableCell {

	@Override
	public String getCustomText(Fighter item) {
		return item.getGender().getDisplayableString();
	}

}
