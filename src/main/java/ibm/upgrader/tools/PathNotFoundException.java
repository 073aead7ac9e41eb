/*
 * Checked exception thrown by Tools.filePath when no PATH folder holds the file.
 */
package ibm.upgrader.tools;

public class PathNotFoundException extends Exception {
    public PathNotFoundException(String msg) {
        super(msg);
    }
}
