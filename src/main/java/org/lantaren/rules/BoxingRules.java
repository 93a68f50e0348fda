/*
 * Base for a rule set that classifies fighters, decides whether two may be paired and gives
 * protection and round settings for a fight. Subclasses supply the abstract checks, and the
 * defaults give three rounds of length 2 and a non-strict rule set.
 */
package org.lantaren.rules;

import java.time.LocalDate;

import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;

public abstract class BoxingRules {

	private static final int DEFAULT_NUMBER_OF_ROUNDS = 3;
	private static final double DEFAULT_ROUND_LENGTH = 2;

	public abstract String getIdentifier();

	public abstract AgeClass getAgeClassOf(Fighter fighter);

	public abstract boolean isAllowed(Fighter fighter1, Fighter fighter2);

	/**
	 * Checking a whole fight hands off to the two-fighter check, passing the red corner first.
	 */
	public boolean isAllowed(Fight fight) {
		return isAllowed(fight.getFighterInRedCorner(), fight.getFighterInBlueCorner());
	}

	public abstract void setBoxEventDate(LocalDate boxEventDate);

	public abstract Protection getProtectionFor(Fight fight);

	public abstract String getDisplayableString();

	public int getNumberOfRoundsFor(Fight fight) {
		return DEFAULT_NUMBER_OF_ROUNDS;
	}

	public double getRoundLengthFor(Fight fight) {
		return DEFAULT_ROUND_LENGTH;
	}

	public boolean isStrict() {
		return false;
	}
}
