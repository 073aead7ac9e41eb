package ibm.upgrader.tools;

import ibm.upgrader.workgroup.MgrGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
     * Reads the object serialized in the base folder's file (a database, e.g. "cbx/Groups.cbx").
     */
    public static Object readObject(String file) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(MgrGlobal.getBaseDir() + file));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * Serializes the object into the base folder's file, making its folder; a failure is logged.
     */
    public static void writeObject(String file, Object obj) {
        try {
            File f = new File(MgrGlobal.getBaseDir() + file);
            f.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
            out.writeObject(obj);
            out.close();
        } catch (Exception e) {
            log(e);
        }
    }

    /**
     * A file name that no earlier call gave: prefix, time stamp, counter, extension.
     */
    public static synchronized String uniqueFilename(String prefix, String ext) {
        return prefix + new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + (uniqueCount++) + ext;
    }
}
