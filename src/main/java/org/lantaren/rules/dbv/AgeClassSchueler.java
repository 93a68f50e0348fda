/*
 * Schueler use the Kadett weight tables unchanged and differ only in their displayed name.
 */
package org.lantaren.rules.dbv;

import org.lantaren.core.Fighter;

public class AgeClassSchueler extends AgeClassKadett {

	public AgeClassSchueler(Fighter.Gender gender, double weight) {
		super(gender, weight);
	}

	@Override
	public String getDisplayableString() {
		return "Schüler";
	}
}
