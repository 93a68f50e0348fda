/*
 * Checked exception carrying only a message, thrown when a set of boxing rules cannot be loaded.
 */
package org.lantaren.registry;

@SuppressWarnings("serial")
public class BoxingRulesLoadException extends Exception {

	public BoxingRulesLoadException(String message) {
		super(message);
	}

}
