package org.lantaren.rules.aiba;

import org.lantaren.core.Fighter.Gender;
import org.lantaren.rules.AgeClass;
import org.lantaren.rules.WeightCategory;
import org.lantaren.rules.WeightCategoryUnknown;

/**
 * Equality depends only on the concrete class and gender; the weight category is compared
 * separately by the rules.
 */
public abstract class AgeClassAIBA implements AgeClass {

	protected Gender gender;
	protected WeightCategory weightCategory;

	public AgeClassAIBA(Gender gender, double weight) {
		// Must be assigned before createWeightCategory runs, because the Elite table reads gender.
		this.gender = gender;
		// Called from the constructor, so overrides may use only weight and gender, never fields
		// of their own subclass.
		this.weightCategory = createWeightCategory(weight);
	}

	@Override
	public WeightCategory getWeightCategory() {
		return weightCategory;
	}

	protected abstract WeightCategory createWeightCategory(double weight);

	/**
	 * Weight category is left out, in line with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((gender == null) ? 0 : gender.hashCode());
		return result;
	}

	/**
	 * Elite and Youth have different classes, so they never compare equal even with the same
	 * table.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AgeClassAIBA other = (AgeClassAIBA) obj;
		if (gender != other.gender)
			return false;
		return true;
	}

	public static class AgeClassElite extends AgeClassAIBA {

		public AgeClassElite(Gender gender, double weight) {
			super(gender, weight);
		}

		@Override
		protected WeightCategory createWeightCategory(double weight) {
			// Gender must be non-null here, since equals is called on it.
			if (gender.equals(Gender.MALE)) {
				// Male
				// Category Lower bound limit Upper bound limit Category Span

				if (weight > 46.0 && weight <= 49.0) {// Light Fly (Min) 46,0 kg - 49,0 kg — 3.0
					return new WeightCategoryAIBA.LightFly(3.0);
				} else if (weight > 49.0 && weight <= 52.0) {// Fly (Min) 49,0 kg - 52,0 kg — 3.0
					return new WeightCategoryAIBA.Fly(3.0);
				} else if (weight > 52.0 && weight <= 56.0) {// (Min) 52,0 kg - 56,0 kg — 4.0
					return new WeightCategoryAIBA.Bantam(4.0);
				} else if (weight > 56.0 && weight <= 60.0) {// (Min) 56,0 kg - 60,0 kg — 4.0
					return new WeightCategoryAIBA.Light(4.0);
				} else if (weight > 60.0 && weight <= 64.0) {// (Min) 60,0 kg - 64,0 kg — 4.0
					return new WeightCategoryAIBA.LightWelter(4.0);
				} else if (weight > 64.0 && weight <= 69.0) {// (Min) 64,0 kg - 69,0 kg — 5.0
					return new WeightCategoryAIBA.Welter(5.0);
				} else if (weight > 69.0 && weight <= 75.0) {// (Min) 69,0 kg - 75,0 kg — 6.0
					return new WeightCategoryAIBA.Middle(6.0);
				} else if (weight > 75.0 && weight <= 81.0) {// (Min) 75,0 kg - 81,0 kg — 6.0
					return new WeightCategoryAIBA.LightHeavy(6.0);
				} else if (weight > 81.0 && weight <= 91.0) {// (Min) 81,0 kg - 91,0 kg — 10.0
					return new WeightCategoryAIBA.Heavy(10.0);
				} else if (weight > 91.0) {// Super Heavy (Min.) 91 kg —
					// No upper limit for the top male category.
					return new WeightCategoryAIBA.SuperHeavy(Double.MAX_VALUE);
				}
			}
			// A gender that is neither MALE nor FEMALE gets no category and ends at unknown.
			if (gender.equals(Gender.FEMALE)) {
				// Female
				if (weight > 45.0 && weight <= 48.0) {// Light Fly (Min) 45,0 kg - 48,0 kg — 3.0
					return new WeightCategoryAIBA.LightFly(3.0);
				} else if (weight > 48.0 && weight <= 51.0) {// Fly (Min) 48,0 kg - 51,0 kg — 3.0
					return new WeightCategoryAIBA.Fly(3.0);
				} else if (weight > 51.0 && weight <= 54.0) {// (Min) 51,0 kg - 54,0 kg — 3.0
					return new WeightCategoryAIBA.Bantam(3.0);
				} else if (weight > 54.0 && weight <= 57.0) {// (Min) 54,0 kg - 57,0 kg — 3.0
					return new WeightCategoryAIBA.Feather(3.0);
				} else if (weight > 57.0 && weight <= 60.0) {// (Min) 57,0 kg - 60,0 kg — 3.0
					return new WeightCategoryAIBA.Light(3.0);
				} else if (weight > 60.0 && weight <= 64.0) {// (Min) 60,0 kg - 64,0 kg — 4.0
					return new WeightCategoryAIBA.LightWelter(4.0);
				} else if (weight > 64.0 && weight <= 69.0) {// (Min) 64,0 kg - 69,0 kg — 5.0
					return new WeightCategoryAIBA.Welter(5.0);
				} else if (weight > 69.0 && weight <= 75.0) {// (Min) 69,0 kg - 75,0 kg — 6.0
					return new WeightCategoryAIBA.Middle(6.0);
				} else if (weight > 75.0 && weight <= 81.0) {// (Min) 75,0 kg - 81,0 kg — 6.0
					return new WeightCategoryAIBA.LightHeavy(6.0);
				} else if (weight > 81.0) {// Heavy (Min.) 81 kg —
					// Heavy is open-ended for women but has a 10.0 span for men; equality ignores
					// the span.
					return new WeightCategoryAIBA.Heavy(Double.MAX_VALUE);
				}
			}

			// Reached for weights below the lowest bound or for an unmatched gender.
			return new WeightCategoryUnknown();
		}

		@Override
		public String getDisplayableString() {
			return "Elite";
		}
	}

	/**
	 * Uses the Elite weight tables unchanged; only the class identity and display name differ.
	 */
	public static class AgeClassYouth extends AgeClassElite {

		public AgeClassYouth(Gender gender, double weight) {
			super(gender, weight);
		}

		@Override
		public String getDisplayableString() {
			return "Youth";
		}
	}

	/**
	 * The same table applies to both genders; gender is not read here.
	 */
	public static class AgeClassJunior extends AgeClassAIBA {

		public AgeClassJunior(Gender gender, double weight) {
			super(gender, weight);
		}

		@Override
		protected WeightCategory createWeightCategory(double weight) {
			// Bounds follow the same rule as Elite: the lower is exclusive and the upper is
			// inclusive. At or below 44.0 kg gives unknown.
			if (weight > 44.0 && weight <= 46.0) {// (Min) 44,0 kg - 46,0 kg — 2.0
				return new WeightCategoryAIBA.Pin(2.0);
			} else if (weight > 46.0 && weight <= 48.0) {// (Min) 46,0 kg - 48,0 kg — 2.0
				return new WeightCategoryAIBA.LightFly(2.0);
			} else if (weight > 48.0 && weight <= 50.0) {// (Min) 48,0 kg - 50,0 kg — 2.0
				return new WeightCategoryAIBA.Fly(2.0);
			} else if (weight > 50.0 && weight <= 52.0) {// (Min) 50,0 kg - 52,0 kg — 2.0
				return new WeightCategoryAIBA.LightBantam(2.0);
			} else if (weight > 52.0 && weight <= 54.0) {// (Min) 52,0 kg - 54,0 kg — 2.0
				return new WeightCategoryAIBA.Bantam(2.0);
			} else if (weight > 54.0 && weight <= 57.0) {// Feather (Min) 54,0 kg - 57,0 kg — 3.0
				return new WeightCategoryAIBA.Feather(3.0);
			} else if (weight > 57.0 && weight <= 60.0) {// (Min) 57,0 kg - 60,0 kg — 3.0
				return new WeightCategoryAIBA.Light(3.0);
			} else if (weight > 60.0 && weight <= 63.0) {// (Min) 60,0 kg - 63,0 kg — 3.0
				return new WeightCategoryAIBA.LightWelter(3.0);
			} else if (weight > 63.0 && weight <= 66.0) {// (Min) 63,0 kg - 66,0 kg — 3.0
				return new WeightCategoryAIBA.Welter(3.0);
			} else if (weight > 66.0 && weight <= 70.0) {// (Min) 66,0 kg - 70,0 kg — 4.0
				return new WeightCategoryAIBA.LightMiddle(4.0);
			} else if (weight > 70.0 && weight <= 75.0) {// (Min) 70,0 kg - 75,0 kg — 5.0
				return new WeightCategoryAIBA.Middle(5.0);
			} else if (weight > 75.0 && weight <= 80.0) {// (Min) 75,0 kg - 80,0 kg — 5.0
				return new WeightCategoryAIBA.LightHeavy(5.0);
			} else if (weight > 80.0) {// Heavy (Min) 80 kg — Max
				return new WeightCategoryAIBA.Heavy(Double.MAX_VALUE);
			}

			return new WeightCategoryUnknown();
		}

		@Override
		public String getDisplayableString() {
			return "Junior";
		}
	}
}
