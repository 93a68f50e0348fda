package org.lantaren.rules.dbv;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.lantaren.core.Fighter;
import org.lantaren.rules.AgeClass;
import org.lantaren.rules.Registrable;
import org.lantaren.rules.WeightCategory;

/**
 * The regulations of the DBV (German, Amateur Boxing) regarding tournaments.
 * <p>
 * For details regarding regulations see documentation of {@link AbstractBoxingRulesDBV}.
 * 
 *
 */
@Registrable
public class BoxingRulesDBVt extends AbstractBoxingRulesDBV {

	private static final String DISPLAYABLE_STRING = "DBV (t)";
	private static final String IDENTIFIER = "DBVt";
	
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
	public BoxingRulesDBVt(LocalDate boxEventDate) {
		super(boxEventDate);
	}
	
	@Override
	public boolean isAllowed(Fighter fighter1, Fighter fighter2) {
		if (!fighter1.getGender().equals(fighter2.getGender())) return false;
		
		AgeClass ageClassFighter1 = getAgeClassOf(fighter1);
		AgeClass ageClassFighter2 = getAgeClassOf(fighter2);
		// Unlike steady fights, tournaments allow different age classes; only unknown classes are
		// rejected.
		if (ageClassFighter1.equals(AGE_CLASS_UNKNOWN) || ageClassFighter2.equals(AGE_CLASS_UNKNOWN)) return false;
		
		// Fighters of different age classes, as well as 'Schueler', may be at most 24 months apart in age
		long monthsBetween = Math.abs(ChronoUnit.MONTHS.between(fighter1.getBirthday(), fighter2.getBirthday()));
		// Across age classes, any pairing is limited to 24 months of age difference. Within the
		// same class, only Schueler are limited.
		if (!ageClassFighter1.equals(ageClassFighter2)) {
			if (monthsBetween > 24) return false;
		} else if (isInAgeClassSchueler(fighter1) && monthsBetween > 24) {
			return false;
		}
		
		// The weight span of the lighter fighter's category limits the weight difference
		Fighter lighter = fighter1.getWeight() < fighter2.getWeight() ? fighter1 : fighter2;
		// The lighter fighter's own age class decides the weight table.
		AgeClass ageClassLighter = getAgeClassOf(lighter);
		WeightCategory weightCatLighter = ageClassLighter.getWeightCategory();
		double actualWeightDifference = Math.abs(fighter1.getWeight() - fighter2.getWeight());
		double maxAllowedWeightDifference = weightCatLighter.getWeightSpan();
		// A Kadett man at 47 kg is LightFly with a 2 kg span, so his opponent may weigh up to 49
		// kg.
		return actualWeightDifference <= maxAllowedWeightDifference;
	}

}
