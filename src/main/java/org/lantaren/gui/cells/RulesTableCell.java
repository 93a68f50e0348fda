package org.lantaren.gui.cells;

import javafx.scene.control.TableCell;

import org.lantaren.core.Fight;
import org.lantaren.registry.BoxingRulesRegistry;
import org.lantaren.rules.BoxingRules;

/**
 * A table cell which displays the BoxingRules of a fight and styles it according to whether the fight is allowed by them.
 */
public class RulesTableCell extends TableCell<Fight, BoxingRules> {

	private static final String CSS_FIGHT_VALID = "fight-valid";
	private static final String CSS_FIGHT_INVALID = "fight-invalid";

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateItem(BoxingRules item, boolean empty) {
		super.updateItem(item, empty);

		setText(null);
		// Reused cells must drop the previous fight's validity class before a new one is applied.
		getStyleClass().removeAll(CSS_FIGHT_VALID, CSS_FIGHT_INVALID);

		if ((getTableRow() != null) && (getTableRow().getItem() != null) && (item != null) && !empty) {
			Fight fight = getTableRow().getItem();
			// Fights without rules and sparring fights stay blank and get no validity style.
			boolean hasNoRules = item.equals(BoxingRulesRegistry.BOXING_RULES_NONE);
			boolean isSparring = fight.getFightType().equals(Fight.FightType.SPARRING);

			if (!hasNoRules && !isSparring) {
				setText(item.getDisplayableString());
				// The style reflects whether these rules allow this particular fight.
				if (item.isAllowed(fight)) {
					getStyleClass().add(CSS_FIGHT_VALID);
				} else {
					getStyleClass().add(CSS_FIGHT_INVALID);
				}
			}
		}

	}
}
