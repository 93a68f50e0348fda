package org.lantaren.rules.dbv;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.lantaren.core.Fighter;
import org.lantaren.rules.AgeClass;
import org.lantaren.rules.Registrable;
import org.lantaren.rules.WeightCategory;

/**
 * The regulations of the DBV (German, Amateur Boxing) regarding steady fights.
 * <p>
 * For details regarding regulations see documentation of {@link AbstractBoxingRulesDBV}.
 * 
 *
 */
@Registrable
public class BoxingRulesDBVs extends AbstractBoxingRulesDBV {

	private static final String DISPLAYABLE_STRING = "DBV (s)";
	private static final String IDENTIFIER = "DBVs";
	
	@Override
	public String getDisplayableString() {
		return DISPLAYABLE_STRING;
	}
	
	@Override
	public String getIdentifier() {
		return IDENTIFIER;
	}
	
	/**
	 * Constructor sets the date of the box event.
	 * 
	 * @param boxEventDate	the date of the box event
	 */
	public BoxingRulesDBVs(LocalDate boxEventDate) {
		super(boxEventDate);
	}
	
	@Override
	public boolean isStrict() {
		return true;
	}
	
	@Override
	public boolean isAllowed(Fighter fighter1, Fighter fighter2) {
		// Fighters of different genders are never matched.
		if (!fighter1.getGender().equals(fighter2.getGender())) return false;
		
		AgeClass ageClassFighter1 = getAgeClassOf(fighter1);
		AgeClass ageClassFighter2 = getAgeClassOf(fighter2);
		// Steady fights require both fighters to have a known age class, and it must be the same
		// class.
		if (ageClassFighter1.equals(AGE_CLASS_UNKNOWN) || ageClassFighter2.equals(AGE_CLASS_UNKNOWN)
				|| !ageClassFighter1.equals(ageClassFighter2)) return false;
		
		// 'Schueler' may be at most 24 months apart in age
		long monthsBetween = Math.abs(ChronoUnit.MONTHS.between(fighter1.getBirthday(), fighter2.getBirthday()));
		// MONTHS.between counts completed months, so birthdays 25 months apart are rejected. Only
		// fighter1 is tested for Schueler.
		if (isInAgeClassSchueler(fighter1) && monthsBetween > 24) return false;
		
		WeightCategory weightCatFighter1 = ageClassFighter1.getWeightCategory();
		WeightCategory weightCatFighter2 = ageClassFighter2.getWeightCategory();
		// Unknown categories are rejected first, so two unknowns cannot pass the equality check
		// below.
		if (weightCatFighter1.equals(WEIGHT_CLASS_UNKNOWN) || weightCatFighter2.equals(WEIGHT_CLASS_UNKNOWN)) return false;
		
		if (!weightCatFighter1.equals(weightCatFighter2)) return false;
		
		// Is the weight difference within the span of the weight category?
		double actualWeightDifference = Math.abs(fighter1.getWeight() - fighter2.getWeight());
		double maxAllowedWeightDifference = weightCatFighter1.getWeightSpan();
		// Same category alone is not enough: two Kadett men at 30 and 45 kg are both Pin, but 15
		// kg exceeds the 1.5 kg span.
		return actualWeightDifference <= maxAllowedWeightDifference;
	}

}
