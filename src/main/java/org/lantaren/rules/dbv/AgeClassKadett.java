/*
 * Cadet age class that maps gender and weight to an AIBA weight category through its own tables
 * rather than a parent's. AgeClassSchueler reuses these tables unchanged. Each band has an
 * exclusive lower and an inclusive upper bound. The number passed to each category rises in steps
 * towards the heavy end.
 */
package org.lantaren.rules.dbv;

import org.lantaren.core.Fighter;
import org.lantaren.rules.WeightCategory;
import org.lantaren.rules.WeightCategoryUnknown;
import org.lantaren.rules.aiba.AgeClassAIBA;
import org.lantaren.rules.aiba.WeightCategoryAIBA;

public class AgeClassKadett extends AgeClassAIBA {

	public AgeClassKadett(Fighter.Gender gender, double weight) {
		super(gender, weight);
	}

	/**
	 * Genders other than MALE and FEMALE, and weights below the lowest band, fall through both
	 * blocks to WeightCategoryUnknown.
	 */
	@Override
	protected WeightCategory createWeightCategory(double weight) {
		if (gender.equals(Fighter.Gender.MALE)) {
			// The male bottom band is wide, 29.5 to 46.0 kg, and carries the smallest number,
			// 1.50; for example, 47.0 kg skips it and lands in LightFly(2.00).
			if (weight >= 29.5 && weight <= 46.0) {
				return new WeightCategoryAIBA.Pin(1.50);
			} else if (weight > 46.0 && weight <= 48.0) {
				return new WeightCategoryAIBA.LightFly(2.00);
			} else if (weight > 48.0 && weight <= 50.0) {
				return new WeightCategoryAIBA.Fly(2.00);
			} else if (weight > 50.0 && weight <= 52.0) {
				return new WeightCategoryAIBA.Bantam(2.00);
			} else if (weight > 52.0 && weight <= 54.0) {
				return new WeightCategoryAIBA.Feather(2.00);
			} else if (weight > 54.0 && weight <= 56.0) {
				return new WeightCategoryAIBA.Light(2.00);
			} else if (weight > 56.0 && weight <= 59.0) {
				return new WeightCategoryAIBA.LightWelter(3.00);
			} else if (weight > 59.0 && weight <= 62.0) {
				return new WeightCategoryAIBA.Welter(3.00);
			} else if (weight > 62.0 && weight <= 65.0) {
				return new WeightCategoryAIBA.LightMiddle(3.00);
			} else if (weight > 65.0 && weight <= 68.0) {
				return new WeightCategoryAIBA.Middle(3.00);
			} else if (weight > 68.0 && weight <= 72.0) {
				return new WeightCategoryAIBA.LightHeavy(4.00);
			} else if (weight > 72.0 && weight <= 76.0) {
				return new WeightCategoryAIBA.Heavy(4.00);
			} else if (weight > 76.0) {
				// Any male weight above 76.0 kg lands here, with Double.MAX_VALUE as its number.
				return new WeightCategoryAIBA.SuperHeavy(Double.MAX_VALUE);
			}
		}
		if (gender.equals(Fighter.Gender.FEMALE)) {
			// Female bands start lower, at 28.0 kg, and switch to 3.00 from LightFly up; 42.0 kg
			// exactly is still Pin.
			if (weight >= 28.0 && weight <= 42.0) {
				return new WeightCategoryAIBA.Pin(2.00);
			} else if (weight > 42.0 && weight <= 45.0) {
				return new WeightCategoryAIBA.LightFly(3.00);
			} else if (weight > 45.0 && weight <= 48.0) {
				return new WeightCategoryAIBA.Fly(3.00);
			} else if (weight > 48.0 && weight <= 51.0) {
				return new WeightCategoryAIBA.Bantam(3.00);
			} else if (weight > 51.0 && weight <= 54.0) {
				return new WeightCategoryAIBA.Feather(3.00);
			} else if (weight > 54.0 && weight <= 57.0) {
				return new WeightCategoryAIBA.Light(3.00);
			} else if (weight > 57.0 && weight <= 60.0) {
				return new WeightCategoryAIBA.LightWelter(3.00);
			} else if (weight > 60.0 && weight <= 63.0) {
				return new WeightCategoryAIBA.Welter(3.00);
			} else if (weight > 63.0 && weight <= 66.0) {
				return new WeightCategoryAIBA.LightMiddle(3.00);
			} else if (weight > 66.0 && weight <= 69.0) {
				return new WeightCategoryAIBA.Middle(3.00);
			} else if (weight >= 69.0 && weight <= 73.0) {
				return new WeightCategoryAIBA.LightHeavy(4.00);
			} else if (weight > 73.0 && weight <= 77.0) {
				return new WeightCategoryAIBA.Heavy(4.00);
			} else if (weight > 77.0) {
				return new WeightCategoryAIBA.SuperHeavy(Double.MAX_VALUE);
			}
		}
		// A male below 29.5 kg or a female below 28.0 kg ends here, whereas AgeClassJunior hands
		// such weights to its parent.
		return new WeightCategoryUnknown();
	}
	
	@Override
	public String getDisplayableString() {
		return "Kadett";
	}

}
