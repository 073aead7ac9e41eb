/*
 * Static entry point for platform operations, backed by one shared NFToolsImpl. The impl is made
 * on first use, after an attempt to load the native NFTools library. A failed load is only logged,
 * and the impl is still created. The registry calls join hive and key with a backslash and forward
 * to the impl. filePath and contentString use Java's environment and file APIs alone and never
 * touch the impl.
 */
package ibm.upgrader.tools;

import com.ibm.NetFinity.util.NFToolsImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Static access to the platform operations of the ToolsImpl in use (an NFToolsImpl).
 */
public class Tools {
    private static ToolsImpl impl = null;

    /**
     * Synchronized so that callers racing on first use share one instance and the library load is
     * tried once.
     */
    private static synchronized ToolsImpl impl() {
        if (impl == null) {
            try {
                System.loadLibrary("NFTools");
            } catch (Throwable t) {
                Util.log("NFTools library not loaded: " + t);
            }
            impl = new NFToolsImpl();
        }
        return impl;
    }

    public static void log(String msg) {
        Util.log(msg);
    }

    public static void setBios(String bios) {
        impl().setBios(bios);
    }

    public static void setOSName(String name) {
        impl().setOSName(name);
    }

    public static void setOSVersion(String version) {
        impl().setOSVersion(version);
    }

    public static void setOSPath(String path) {
        impl().setOSPath(path);
    }

    /** A value that was never set throws RegOpenKeyException. */
    public static String getRegData(String hive, String key, String value)
            throws RegOpenKeyException, CBlewUpException, RegQueryValueExException {
        // The key is passed as "hive\key", for example "HKLM" and "Software\X" give
        // "HKLM\Software\X", with an empty string as default_str.
        return impl().getRegData(hive + "\\" + key, value, "");
    }

    public static void setRegData(String hive, String key, String value, String data)
            throws RegCreateKeyException, RegSetValueException, CBlewUpException {
        impl().setRegData(hive + "\\" + key, value, "", data);
    }

    /**
     * The folders of the PATH that hold the file, ';'-separated.
     */
    public static String filePath(String fileName) throws PathNotFoundException {
        String found = "";
        // Splits PATH on the platform separator, but the result is always joined with ';',
        // whatever the platform.
        StringTokenizer t = new StringTokenizer(System.getenv("PATH"), File.pathSeparator);
        while (t.hasMoreTokens()) {
            String dir = t.nextToken();
            if (new File(dir, fileName).isFile()) {
                // With PATH folders a, b and c, and the file only in a and c, the result is "a;c".
                found += (found.length() == 0 ? "" : ";") + dir;
            }
        }
        if (found.length() == 0) {
            throw new PathNotFoundException(fileName + " is in no PATH folder");
        }
        return found;
    }

    /**
     * Characters from..to (1-based) of the file's first line.
     */
    public static String contentString(String file, int from, int to) throws IOException {
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            String line = r.readLine();
            // Positions are 1-based and inclusive; to is clamped to the line length. On "abcdef",
            // from 2 and to 4 give substring(1, 4) = "bcd", while to 99 gives "bcdef".
            return line.substring(from - 1, Math.min(to, line.length()));
        }
    }

    public static void reboot() {
        impl().reboot();
    }
}
