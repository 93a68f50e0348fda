/*
 * Boxing rules that constrain nothing: any two fighters may be paired, every fighter gets the same
 * unknown age class, every fight gets unknown gloves and headguard, and the event date is ignored.
 * Any two instances of this exact class are equal.
 */
package org.lantaren.rules.none;

import java.time.LocalDate;

import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;
import org.lantaren.rules.AgeClass;
import org.lantaren.rules.AgeClassUnknown;
import org.lantaren.rules.BoxingRules;
import org.lantaren.rules.Protection;
import org.lantaren.rules.Registrable;

@Registrable
public class BoxingRulesNone extends BoxingRules {

	private static final String DISPLAYABLE_STRING = "";

	private static final String IDENTIFIER = "NONE";

	private static final AgeClassUnknown AGE_CLASS_UNKNOWN = new AgeClassUnknown();

	@Override
	public String getDisplayableString() {
		return DISPLAYABLE_STRING;
	}

	@Override
	public String getIdentifier() {
		return IDENTIFIER;
	}

	@Override
	public AgeClass getAgeClassOf(Fighter fighter) {
		return AGE_CLASS_UNKNOWN;
	}

	@Override
	public boolean isAllowed(Fighter fighter1, Fighter fighter2) {
		return true;
	}

	@Override
	public void setBoxEventDate(LocalDate eventDate) {
	}

	@Override
	public Protection getProtectionFor(Fight fight) {
		return Protection.of(Protection.GlovesWeight.UNKNOWN, Protection.Headguard.UNKNOWN);
	}

	/**
	 * A constant hash is consistent with equals, which treats every object of this exact class as
	 * the same.
	 */
	@Override
	public int hashCode() {
		return 13;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		return true;
	}

}
