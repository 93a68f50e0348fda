/*
 * Adult age class that takes all of its behaviour from the AIBA elite class and only displays
 * itself as "Erwachsene".
 */
package org.lantaren.rules.dbv;

import org.lantaren.core.Fighter;
import org.lantaren.rules.aiba.AgeClassAIBA;

public class AgeClassErwachsene extends AgeClassAIBA.AgeClassElite {

	public AgeClassErwachsene(Fighter.Gender gender, double weight) {
		super(gender, weight);
	}

	@Override
	public String getDisplayableString() {
		return "Erwachsene";
	}

}
