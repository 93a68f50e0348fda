package org.lantaren.rules.dbv;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;
import org.lantaren.rules.AgeClass;
import org.lantaren.rules.aiba.BoxingRulesAIBA;

/**
 * The regulations of the DBV (German, Amateur Boxing).
 * 
 *
 */
abstract class AbstractBoxingRulesDBV extends BoxingRulesAIBA {
	
	private static final String DISPLAYABLE_STRING = "DBV";
	private static final String IDENTIFIER = "DBV";
	private static final double DEFAULT_ROUND_LENGTH_FOR_AT_LEAST_ONE_IS_SCHUELER = 1D;
	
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
	public AbstractBoxingRulesDBV(LocalDate boxEventDate) {
		super(boxEventDate);
	}
	
	@Override
	public AgeClass getAgeClassOf(Fighter fighter) {
		// The first matching check wins, so the younger DBV classes are tested before the
		// inherited junior, youth and elite checks.
		if (isInAgeClassSchueler(fighter))		return new AgeClassSchueler(fighter.getGender(), fighter.getWeight());
		if (isInAgeClassKadett(fighter))		return new AgeClassKadett(fighter.getGender(), fighter.getWeight());
		if (super.isInAgeClassJunior(fighter))	return new AgeClassJunior(fighter.getGender(), fighter.getWeight());
		if (super.isInAgeClassYouth(fighter))	return new AgeClassJugend(fighter.getGender(), fighter.getWeight());
		if (super.isInAgeClassElite(fighter))	return new AgeClassErwachsene(fighter.getGender(), fighter.getWeight());
		return AGE_CLASS_UNKNOWN;
	}
	
	/**
	 * Calculates if the given {@link Fighter} belongs to the age-class 'Schueler'.
	 * 
	 * @param fighter	this fighter will be checked
	 * @return			true if the given {@link Fighter} belongs to the age-class 'Schueler', otherwise false
	 */
	protected boolean isInAgeClassSchueler(Fighter fighter) {
		long fighterAgeAtReferenceDate = getFighterAgeAtReferenceDate(fighter);
		long fighterAgeAtBoxEvent = getFighterAgeAtBoxEvent(fighter);
		// Two different dates are used: a Schueler must have turned 10 by the event day but still
		// be under 12 at the reference date.
		return (fighterAgeAtBoxEvent >= 10) && (fighterAgeAtReferenceDate < 12);
	}
	
	private long getFighterAgeAtBoxEvent(Fighter fighter) {
		// YEARS.between counts only completed years, so a fighter whose tenth birthday falls the
		// day after the event is still 9 here.
		return ChronoUnit.YEARS.between(fighter.getBirthday(), boxEventDate);
	}
	
	/**
	 * Calculates if the given {@link Fighter} belongs to the age-class 'Kadett'.
	 *  
	 * @param fighter	this fighter will be checked
	 * @return			true if the given {@link Fighter} belongs to the age-class 'Kadett', 
	 * 					otherwise false
	 */
	private boolean isInAgeClassKadett(Fighter fighter) {
		long fighterAgeAtReferenceDate = getFighterAgeAtReferenceDate(fighter);
		// Kadett is ages 12 and 13 at the reference date, which starts exactly where the Schueler
		// limit of under 12 ends.
		return (fighterAgeAtReferenceDate >= 12) && (fighterAgeAtReferenceDate < 14);
	}
	
	@Override
	public boolean isStrict() {
		// The tournament rules keep this non-strict default, while the steady-fight rules override
		// it with true.
		return false;
	}
	
	@Override
	public abstract boolean isAllowed(Fighter fighter1, Fighter fighter2);

	/**
	 * One round lasts 1 minute if least one of the two fighters are 'Schueler'. The rest of the cases is
	 * fulfilled by the super class. 
	 */
	@Override
	public double getRoundLengthFor(Fight fight) {
		Fighter fighterInRedCorner = fight.getFighterInRedCorner();
		Fighter fighterInBlueCorner = fight.getFighterInBlueCorner();
		// One Schueler in the pairing is enough for 1-minute rounds, even when the opponent is in
		// an older class, which the tournament rules allow.
		if (isInAgeClassSchueler(fighterInRedCorner) || isInAgeClassSchueler(fighterInBlueCorner)) {
			return DEFAULT_ROUND_LENGTH_FOR_AT_LEAST_ONE_IS_SCHUELER;
		} else {
			return super.getRoundLengthFor(fight);
		}
	}

}
