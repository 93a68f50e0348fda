/*
 * Junior age class that keeps the AIBA junior weight categories except for two parts it replaces:
 * the lightest male band and the whole female table from 38.0 kg up.
 */
package org.lantaren.rules.dbv;

import org.lantaren.core.Fighter;
import org.lantaren.rules.WeightCategory;
import org.lantaren.rules.aiba.AgeClassAIBA;
import org.lantaren.rules.aiba.WeightCategoryAIBA;

public class AgeClassJunior extends AgeClassAIBA.AgeClassJunior {

	public AgeClassJunior(Fighter.Gender gender, double weight) {
		super(gender, weight);
	}
	
	@Override
	protected WeightCategory createWeightCategory(double weight) {
		// Only male weights from 38.0 to 44.0 kg inclusive are overridden here, with Pin(2.00);
		// every other male weight goes to the parent.
		if (gender.equals(Fighter.Gender.MALE) && weight >= 38.0 && weight <= 44.0) return new WeightCategoryAIBA.Pin(2.00);
		// Female bands have an exclusive lower and an inclusive upper bound, so 54.0 kg is Feather
		// while 55.0 kg passes every earlier test and becomes Light(3.00).
		if (gender.equals(Fighter.Gender.FEMALE)) {
			if (weight >= 38.0 && weight <= 44.0) {
				return new WeightCategoryAIBA.Pin(2.00);
			} else if (weight > 44.0 && weight <= 46.0) {
				return new WeightCategoryAIBA.LightFly(2.00);
			} else if (weight > 46.0 && weight <= 48.0) {
				return new WeightCategoryAIBA.Fly(2.00);
			} else if (weight > 48.0 && weight <= 50.0) {
				return new WeightCategoryAIBA.Bantam(2.00);
			} else if (weight > 50.0 && weight <= 52.0) {
				return new WeightCategoryAIBA.BantamB(2.00);
			} else if (weight > 52.0 && weight <= 54.0) {
				return new WeightCategoryAIBA.Feather(2.00);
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
			} else if (weight > 69.0 && weight <= 73.0) {
				return new WeightCategoryAIBA.LightHeavy(4.00);
			} else if (weight > 73.0 && weight <= 77.0) {
				return new WeightCategoryAIBA.Heavy(4.00);
			} else if (weight > 77.0) {
				// Any female weight above 77.0 kg lands here, with Double.MAX_VALUE as its number.
				return new WeightCategoryAIBA.SuperHeavy(Double.MAX_VALUE);
			}
		}
		// Reached by males outside 38.0 to 44.0 kg, by females below 38.0 kg, and by any other
		// gender.
		return super.createWeightCategory(weight);
	}

	@Override
	public String getDisplayableString() {
		return "Junior";
	}
}
