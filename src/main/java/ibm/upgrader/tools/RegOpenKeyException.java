/*
 * Checked exception carrying a message, declared by Tools.getRegData and ToolsImpl.getRegData.
 */
package ibm.upgrader.tools;

public class RegOpenKeyException extends Exception {
    public RegOpenKeyException(String msg) {
        super(msg);
    }
}
