/*
 * Checked exception carrying a message, declared by Tools.setRegData and ToolsImpl.setRegData.
 */
package ibm.upgrader.tools;

public class RegSetValueException extends Exception {
    public RegSetValueException(String msg) {
        super(msg);
    }
}
