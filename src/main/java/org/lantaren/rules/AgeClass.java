/*
 * Interface for an age class, which supplies a weight category and display text.
 */
package org.lantaren.rules;

public interface AgeClass {

	public WeightCategory getWeightCategory();
	public String getDisplayableString();
}
