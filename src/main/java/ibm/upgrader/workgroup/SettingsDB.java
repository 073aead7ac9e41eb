package ibm.upgrader.workgroup;

/** The program's settings (skeleton). */
public class SettingsDB {
    public static String get(String key) { return null; }
    public static void set(String key, String value) { }
    public static void saveDB() { }
    public static void loadDB() { }
}
