/*
 * Shows a fighter's age class as judged by the boxing rules of the fight in the same row, found
 * through that fight's rules key.
 */
package org.lantaren.gui.cells;

import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;
import org.lantaren.registry.BoxingRulesRegistry;
import org.lantaren.rules.BoxingRules;

public class AgeClassTableCell extends AbstractFighterTableCell {

	private BoxingRulesRegistry registry;

	public AgeClassTableCell(BoxingRulesRegistry registry) {
		this.registry = registry;
	}

	@Override
	public String getCustomText(Fighter item) {
		// Without a registry, the age class comes from BOXING_RULES_NONE; an unknown rules key
		// also yields BOXING_RULES_NONE via getRulesByKey.
		BoxingRules rules = BoxingRulesRegistry.BOXING_RULES_NONE;
		// This relies on updateItem having checked that the row item is not null.
		Fight fight = getTableRow().getItem();
		if (registry != null) {
			rules = registry.getRulesByKey(fight.getRulesKey());
		}
		return rules.getAgeClassOf(item).getDisplayableString();
	}

}
