/*
 * Youth age class that also builds on the AIBA elite class, so it shares that class's behaviour
 * and only displays "Jugend".
 */
package org.lantaren.rules.dbv;

import org.lantaren.core.Fighter;
import org.lantaren.rules.aiba.AgeClassAIBA;

public class AgeClassJugend extends AgeClassAIBA.AgeClassElite {

	public AgeClassJugend(Fighter.Gender gender, double weight) {
		super(gender, weight);
	}

	@Override
	public String getDisplayableString() {
		return "Jugend";
	}

}
