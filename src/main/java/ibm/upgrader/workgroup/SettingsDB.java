/*
 * get looks up a value in three places in order: the system property, then the loaded table, then
 * a built-in default for five keys. Any other key with no property or stored value gives null.
 * loadDB replaces the whole table with the file's contents, or with an empty table when the file
 * can't be read. saveDB writes the current table back.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.util.Hashtable;

/**
 * The program's settings, kept in cbx/Settings.cbx. A system property of the same name wins over
 * the stored value; the defaults point at this machine.
 */
public class SettingsDB {
    public static String dataFile = WorkGroupMgr.DBDIR + "Settings.cbx";
    private static Hashtable settings = new Hashtable();

    public static String get(String key) {
        String value = System.getProperty(key);
        if (value == null)
            value = (String)settings.get(key);
        if (value == null) {
            // Port and mgr.port share one default, so an agent and a manager started without
            // settings both use 8765. ConsoleTest sets both as system properties to move them to a
            // free port.
            if (key.equals("port") || key.equals("mgr.port"))
                value = "8765";
            else if (key.equals("mgr.host"))
                value = "localhost";
            else if (key.equals("update.server"))
                value = "file:" + MgrGlobal.getBaseDir() + "updateserver/";
            else if (key.equals("browser"))
                value = "xdg-open";
        }
        return value;
    }

    public static synchronized void saveDB() {
        Util.writeObject(dataFile, settings);
    }

    public static synchronized void loadDB() {
        try {
            settings = (Hashtable)Util.readObject(dataFile);
        } catch (Exception e) {
            Util.log("Creating new Settings database.");
            settings = new Hashtable();
        }
    }
}
