/*
 * Weight category whose only exposed property is its weight span.
 */
package org.lantaren.rules;

public interface WeightCategory {

	public double getWeightSpan();
}
