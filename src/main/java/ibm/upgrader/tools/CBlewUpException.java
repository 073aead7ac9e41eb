/*
 * Checked exception with no message, declared by the registry calls of Tools and ToolsImpl.
 */
package ibm.upgrader.tools;

public class CBlewUpException extends Exception {
}
