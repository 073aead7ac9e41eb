package ibm.upgrader.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logging and small helpers shared by the manager, the agent and the recognizer.
 */
public class Util {
    private static int uniqueCount = 0;

    public static synchronized void log(String msg) {
        System.err.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + msg);
    }

    public static void log(Exception e) {
        log(e.toString());
        e.printStackTrace();
    }

    /**
     * Logs a failure that the caller cannot recover from; the program goes on.
     */
    public static void fail(Exception e, String where) {
        log("FAILURE: " + where + e);
        e.printStackTrace();
    }

    /**
     * A file name that no earlier call gave: prefix, time stamp, counter, extension.
     */
    public static synchronized String uniqueFilename(String prefix, String ext) {
        return prefix + new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + (uniqueCount++) + ext;
    }
}
