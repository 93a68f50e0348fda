package org.lantaren.rules;

/**
 * The age class of a fighter that no rule places. All instances are equal, so the rules can
 * compare with their shared constant by equals.
 */
public class AgeClassUnknown implements AgeClass {

	@Override
	public WeightCategory getWeightCategory() {
		return new WeightCategoryUnknown();
	}

	@Override
	public String getDisplayableString() {
		return "";
	}

	@Override
	public int hashCode() {
		return AgeClassUnknown.class.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass();
	}
}
