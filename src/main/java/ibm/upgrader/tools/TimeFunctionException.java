/*
 * Checked exception with no message or fields of its own.
 */
package ibm.upgrader.tools;

public class TimeFunctionException extends Exception {
}
