/*
 * Classifies fighters by their age at the end of the year before the event into Elite, Youth or
 * Junior, and each class derives a weight category from gender and weight. Pairing, protection and
 * round length all depend on that age, so the event date must be set first, and the constructor
 * does this. A pairing is allowed only when gender, age class and a known weight category all
 * match.
 */
package org.lantaren.rules.aiba;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;
import org.lantaren.rules.AgeClass;
import org.lantaren.rules.AgeClassUnknown;
import org.lantaren.rules.BoxingRules;
import org.lantaren.rules.Protection;
import org.lantaren.rules.Protection.GlovesWeight;
import org.lantaren.rules.Protection.Headguard;
import org.lantaren.rules.Registrable;
import org.lantaren.rules.WeightCategory;
import org.lantaren.rules.WeightCategoryUnknown;

@Registrable
public class BoxingRulesAIBA extends BoxingRules {

	/**
	 * Shared instances that classification results are compared against with equals.
	 */
	protected static final WeightCategoryUnknown WEIGHT_CLASS_UNKNOWN = new WeightCategoryUnknown();
	protected static final AgeClassUnknown AGE_CLASS_UNKNOWN = new AgeClassUnknown();
	private static final String IDENTIFIER = "AIBA";
	private static final String DISPLAYABLE_STRING = "AIBA";

	protected LocalDate boxEventDate;

	public BoxingRulesAIBA(LocalDate boxEventDate) {
		setBoxEventDate(boxEventDate);
	}

	/**
	 * Ages below 14, or 39 and above, match no range and return the shared unknown instance,
	 * because the three ranges are disjoint.
	 */
	@Override
	public AgeClass getAgeClassOf(Fighter fighter) {
		if (isInAgeClassElite(fighter)) {
			return new AgeClassAIBA.AgeClassElite(fighter.getGender(), fighter.getWeight());
		} else if (isInAgeClassYouth(fighter)) {
			return new AgeClassAIBA.AgeClassYouth(fighter.getGender(), fighter.getWeight());
		} else if (isInAgeClassJunior(fighter)) {
			return new AgeClassAIBA.AgeClassJunior(fighter.getGender(), fighter.getWeight());
		} else {
			return AGE_CLASS_UNKNOWN;
		}
	}

	// Age is counted at December 31st of the year before the event
	protected long getFighterAgeAtReferenceDate(Fighter fighter) {
		// Example: for an event in year Y the reference is 31 December of Y-1, so a fighter born
		// in June of Y-19 has completed 18 years there and counts as Elite.
		LocalDate referenceDate = LocalDate.of(boxEventDate.getYear() - 1, 12, 31);
		return ChronoUnit.YEARS.between(fighter.getBirthday(), referenceDate);
	}

	protected boolean isInAgeClassElite(Fighter fighter) {
		long fighterAgeAtReferenceDate = getFighterAgeAtReferenceDate(fighter);
		// The upper bound is exclusive, so age 39 and over is not Elite and, matching no other
		// class, becomes unknown.
		return fighterAgeAtReferenceDate >= 18 && fighterAgeAtReferenceDate < 39;
	}

	protected boolean isInAgeClassYouth(Fighter fighter) {
		long fighterAgeAtReferenceDate = getFighterAgeAtReferenceDate(fighter);
		return fighterAgeAtReferenceDate >= 16 && fighterAgeAtReferenceDate < 18;
	}

	protected boolean isInAgeClassJunior(Fighter fighter) {
		long fighterAgeAtReferenceDate = getFighterAgeAtReferenceDate(fighter);
		return fighterAgeAtReferenceDate >= 14 && fighterAgeAtReferenceDate < 16;
	}

	@Override
	public boolean isAllowed(Fighter fighter1, Fighter fighter2) {
		if (!fighter1.getGender().equals(fighter2.getGender())) {
			return false;
		} else {
			AgeClass ageClassFighter1 = getAgeClassOf(fighter1);
			AgeClass ageClassFighter2 = getAgeClassOf(fighter2);

			if (ageClassFighter1.equals(AGE_CLASS_UNKNOWN) || ageClassFighter2.equals(AGE_CLASS_UNKNOWN)) {
				return false;
			} else {
				// Age classes are equal only with the same concrete class and gender, so Elite and
				// Youth differ; weight plays no part, which is why the category check follows.
				if (ageClassFighter1.equals(ageClassFighter2)) {
					WeightCategory weightCatFighter1 = ageClassFighter1.getWeightCategory();
					WeightCategory weightCatFighter2 = ageClassFighter2.getWeightCategory();

					if (weightCatFighter1.equals(WEIGHT_CLASS_UNKNOWN) || weightCatFighter2.equals(WEIGHT_CLASS_UNKNOWN)) {
						return false;
					} else {
						// Categories match by concrete class alone and spans are ignored, so two
						// Elite males of 50 and 52 kg are both Fly and allowed.
						return weightCatFighter1.equals(weightCatFighter2);
					}
				} else {
					return false;
				}
			}
		}
	}

	@Override
	public void setBoxEventDate(LocalDate boxEventDate) {
		this.boxEventDate = boxEventDate;
	}

	@Override
	public boolean isStrict() {
		return true;
	}

	@Override
	public Protection getProtectionFor(Fight fight) {

		Fighter fighterBlue = fight.getFighterInBlueCorner();
		Fighter fighterRed = fight.getFighterInRedCorner();

		// Uses the reference-date age, so a fighter turning 18 during the event year still counts
		// as under 18.
		boolean isFighterBlueUnder18 = getFighterAgeAtReferenceDate(fighterBlue) < 18;
		boolean isFighterRedUnder18 = getFighterAgeAtReferenceDate(fighterRed) < 18;

		boolean isOneFighterFemale = fighterBlue.isFemale() || fighterRed.isFemale();
		boolean isOneFighterUnder18AtReferenceDate = isFighterBlueUnder18 || isFighterRedUnder18;

		// Any female or under-18 fighter forces 10 oz gloves with a headguard, whatever the
		// weight.
		if (isOneFighterFemale || isOneFighterUnder18AtReferenceDate) {
			return Protection.of(GlovesWeight.OZ_10, Headguard.ON);
		}

		// Gloves weight should be 10 oz if both fighters weight <= 64 kg
		// and 12 oz if one of the fighters weight > 64 kg
		boolean isOneFighterHeavierThan64kg = fighterBlue.getWeight() > 64 || fighterRed.getWeight() > 64;
		// Example: 64.0 and 63.5 kg give 10 oz, while 64.1 against 50 kg gives 12 oz.
		GlovesWeight gloves = isOneFighterHeavierThan64kg ? GlovesWeight.OZ_12 : GlovesWeight.OZ_10;
		return Protection.of(gloves, Headguard.OFF);
	}

	@Override
	public double getRoundLengthFor(Fight fight) {
		Fighter fighterInBlueCorner = fight.getFighterInBlueCorner();
		Fighter fighterInRedCorner = fight.getFighterInRedCorner();
		// Either corner being Elite, or both being Youth, gives 3.0; Youth against Junior, two
		// Juniors, or an unknown age give 2.0.
		boolean isAtLeastOneInAgeClassElite = isInAgeClassElite(fighterInRedCorner) || isInAgeClassElite(fighterInBlueCorner);
		boolean areBothInAgeClassYouth = isInAgeClassYouth(fighterInRedCorner) && isInAgeClassYouth(fighterInBlueCorner);
		if (isAtLeastOneInAgeClassElite || areBothInAgeClassYouth) {
			return 3.0;
		} else {
			return 2.0;
		}
	}

	@Override
	public String getDisplayableString() {
		return DISPLAYABLE_STRING;
	}

	@Override
	public String getIdentifier() {
		return IDENTIFIER;
	}

}
