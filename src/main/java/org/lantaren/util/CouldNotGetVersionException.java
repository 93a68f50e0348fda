/*
 * Checked exception thrown when the update check cannot finish.
 */
package org.lantaren.util;

public class CouldNotGetVersionException extends Exception {
}
