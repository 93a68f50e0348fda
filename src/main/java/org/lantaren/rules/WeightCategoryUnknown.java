package org.lantaren.rules;

/**
 * A weight that fits no range of a weight table. Every table creates a new instance, and all
 * instances are equal.
 */
public class WeightCategoryUnknown implements WeightCategory {

	/**
	 * -1 marks the unknown span, so no weight difference, not even none, lies within it.
	 */
	private static final double UNKNOWN_WEIGHT_SPAN = -1;

	@Override
	public double getWeightSpan() {
		return UNKNOWN_WEIGHT_SPAN;
	}

	@Override
	public int hashCode() {
		return WeightCategoryUnknown.class.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass();
	}
}
