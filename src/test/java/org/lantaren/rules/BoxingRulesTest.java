/*
 * Checks the AIBA, DBVs and DBVt rule sets, all built for the same event date, on pairings,
 * protection and round length. Fighters come from m and w with the birthday constants, whose
 * trailing comments give the age each one counts as. Each assertAll runs every case and reports
 * all failures together, and each message names what the case varies. Apart from the varied
 * detail, the two fighters in a pairing case share gender, class and category.
 */
package org.lantaren.rules;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.lantaren.core.Fight;
import org.lantaren.core.Fighter;
import org.lantaren.core.Fighter.Gender;
import org.lantaren.rules.Protection.GlovesWeight;
import org.lantaren.rules.Protection.Headguard;
import org.lantaren.rules.aiba.BoxingRulesAIBA;
import org.lantaren.rules.dbv.BoxingRulesDBVs;
import org.lantaren.rules.dbv.BoxingRulesDBVt;
import org.lantaren.rules.none.BoxingRulesNone;

/** Event on 1 June 2025; ages count at the reference date 31 Dec 2024. */
class BoxingRulesTest {

	static final LocalDate EVENT = LocalDate.of(2025, 6, 1);
	static final LocalDate OLD = LocalDate.of(1980, 1, 1); // 44: no class
	static final LocalDate ELITE = LocalDate.of(2000, 1, 1); // 24
	static final LocalDate YOUTH = LocalDate.of(2007, 6, 1); // 17
	static final LocalDate JUNIOR = LocalDate.of(2010, 12, 1); // 14
	static final LocalDate KADETT = LocalDate.of(2012, 6, 1); // 12
	/**
	 * Schüler A and B lie 12 months apart, which DBVs allows. A and C lie 26 months apart, which
	 * both DBV sets refuse.
	 */
	static final LocalDate SCHUELER_A = LocalDate.of(2013, 3, 1); // 11
	static final LocalDate SCHUELER_B = LocalDate.of(2014, 3, 1); // 10, 12 months after A
	static final LocalDate SCHUELER_C = LocalDate.of(2015, 5, 1); // 10 at the event, 26 months after A
	static final LocalDate CHILD = LocalDate.of(2020, 1, 1); // 5: no class

	/**
	 * JUnit makes a new instance for each test method, so every test gets new rule objects.
	 */
	final BoxingRules aiba = new BoxingRulesAIBA(EVENT);
	final BoxingRules dbvs = new BoxingRulesDBVs(EVENT);
	final BoxingRules dbvt = new BoxingRulesDBVt(EVENT);

	static Fighter m(LocalDate birthday, double weight) {
		return fighter(Gender.MALE, birthday, weight);
	}

	static Fighter w(LocalDate birthday, double weight) {
		return fighter(Gender.FEMALE, birthday, weight);
	}

	/**
	 * Only gender, birthday and weight are set, because the pairing and protection cases read
	 * nothing else.
	 */
	static Fighter fighter(Gender gender, LocalDate birthday, double weight) {
		Fighter fighter = new Fighter();
		fighter.setGender(gender);
		fighter.setBirthday(birthday);
		fighter.setWeight(weight);
		return fighter;
	}

	@Test
	void aibaPairings() {
		// 57 and 60 kg are expected to share a category while 58 and 62 kg are not, so an AIBA
		// category limit lies above 60 and at or below 62 kg.
		assertAll(
				() -> assertFalse(aiba.isAllowed(m(ELITE, 60), w(ELITE, 60)), "mixed gender"),
				() -> assertFalse(aiba.isAllowed(m(ELITE, 60), m(OLD, 60)), "too old"),
				() -> assertFalse(aiba.isAllowed(m(ELITE, 45), m(ELITE, 45)), "below the table"),
				() -> assertFalse(aiba.isAllowed(m(ELITE, 60), m(YOUTH, 60)), "other age class"),
				() -> assertFalse(aiba.isAllowed(m(ELITE, 58), m(ELITE, 62)), "other category"),
				() -> assertTrue(aiba.isAllowed(m(ELITE, 57), m(ELITE, 60)), "same category"));
	}

	@Test
	void dbvSteadyPairings() {
		// 48 and 49 kg Kadetten are refused as different categories, so DBVs puts a category limit
		// between them. 30 against 45 kg is refused under the span 1.5 named Pin.
		assertAll(
				() -> assertFalse(dbvs.isAllowed(m(KADETT, 50), w(KADETT, 50)), "mixed gender"),
				() -> assertFalse(dbvs.isAllowed(m(KADETT, 50), m(CHILD, 50)), "too young"),
				() -> assertFalse(dbvs.isAllowed(m(KADETT, 25), m(KADETT, 25)), "below the table"),
				() -> assertFalse(dbvs.isAllowed(m(KADETT, 50), m(JUNIOR, 50)), "other age class"),
				() -> assertFalse(dbvs.isAllowed(m(KADETT, 48), m(KADETT, 49)), "other category"),
				() -> assertFalse(dbvs.isAllowed(m(KADETT, 30), m(KADETT, 45)), "beyond the Pin span 1.5"),
				() -> assertTrue(dbvs.isAllowed(m(SCHUELER_A, 35), m(SCHUELER_B, 36)), "Schüler 12 months apart"),
				() -> assertFalse(dbvs.isAllowed(m(SCHUELER_A, 35), m(SCHUELER_C, 35)), "Schüler 26 months apart"));
	}

	@Test
	void dbvTournamentPairings() {
		// DBVt compares weights by the lighter fighter's span instead of by category: with 47 kg
		// and a span of 2 the limit is 49, so 48.9 passes and 49.5 fails. Across age classes the
		// months between the birthdays decide: 18 months pass, 60 fail.
		assertAll(
				() -> assertFalse(dbvt.isAllowed(m(KADETT, 50), w(KADETT, 50)), "mixed gender"),
				() -> assertFalse(dbvt.isAllowed(m(KADETT, 50), m(CHILD, 50)), "too young"),
				() -> assertFalse(dbvt.isAllowed(m(KADETT, 29), m(KADETT, 29.5)), "lighter below the table"),
				() -> assertTrue(dbvt.isAllowed(m(KADETT, 47), m(KADETT, 48.9)), "within the lighter's span 2"),
				() -> assertFalse(dbvt.isAllowed(m(KADETT, 47), m(KADETT, 49.5)), "beyond the lighter's span 2"),
				() -> assertTrue(dbvt.isAllowed(m(KADETT, 50), m(JUNIOR, 50)), "other class, 18 months apart"),
				() -> assertFalse(dbvt.isAllowed(m(KADETT, 50), m(YOUTH, 50)), "other class, 60 months apart"),
				() -> assertFalse(dbvt.isAllowed(m(SCHUELER_A, 35), m(SCHUELER_C, 35)), "Schüler 26 months apart"));
	}

	@Test
	void protection() {
		// Elite women and a mixed Elite–Youth pair get 10 oz gloves with headguards. Elite men go
		// without headguards, and the 70 kg opponent moves the pair from 10 to 12 oz gloves. The
		// NONE rules answer UNKNOWN for both.
		assertAll(
				() -> assertProtection(GlovesWeight.OZ_10, Headguard.ON, aiba, w(ELITE, 60), w(ELITE, 60)),
				() -> assertProtection(GlovesWeight.OZ_10, Headguard.ON, aiba, m(ELITE, 70), m(YOUTH, 70)),
				() -> assertProtection(GlovesWeight.OZ_10, Headguard.OFF, aiba, m(ELITE, 60), m(ELITE, 64)),
				() -> assertProtection(GlovesWeight.OZ_12, Headguard.OFF, aiba, m(ELITE, 60), m(ELITE, 70)),
				() -> assertProtection(GlovesWeight.UNKNOWN, Headguard.UNKNOWN, new BoxingRulesNone(), m(ELITE, 60), m(ELITE, 70)));
	}

	/**
	 * Compares with equals, so Protection.of must give values that compare equal for the same
	 * gloves and headguard.
	 */
	static void assertProtection(GlovesWeight gloves, Headguard headguard, BoxingRules rules, Fighter red, Fighter blue) {
		assertEquals(Protection.of(gloves, headguard), rules.getProtectionFor(new Fight(red, blue)));
	}

	@Test
	void roundLength() {
		// One Elite fighter in the pair is enough for 3 under AIBA, two Youth also get 3, Youth
		// against Junior gets 2, and a Schüler under DBVt gets 1.
		assertAll(
				() -> assertEquals(3.0, aiba.getRoundLengthFor(new Fight(m(JUNIOR, 60), m(ELITE, 60))), "an Elite"),
				() -> assertEquals(3.0, aiba.getRoundLengthFor(new Fight(m(YOUTH, 60), m(YOUTH, 60))), "two Youth"),
				() -> assertEquals(2.0, aiba.getRoundLengthFor(new Fight(m(YOUTH, 60), m(JUNIOR, 60))), "Youth and Junior"),
				() -> assertEquals(1.0, dbvt.getRoundLengthFor(new Fight(m(KADETT, 35), m(SCHUELER_A, 35))), "a Schüler"));
	}
}
