/*
 * Abstract set of platform operations that Tools delegates to. Tools always passes registry_key as
 * "hive\key" and an empty string for getRegData's default_str and setRegData's input_str.
 */
package ibm.upgrader.tools;

/**
 * The platform operations behind Tools.
 */
public abstract class ToolsImpl {
    public abstract void setBios(String bios);

    public abstract void setOSName(String name);

    public abstract void setOSVersion(String version);

    public abstract void setOSPath(String path);

    public abstract String getRegData(String registry_key, String value_name, String default_str)
            throws RegOpenKeyException, CBlewUpException, RegQueryValueExException;

    public abstract void setRegData(String registry_key, String value_name, String input_str, String str_val)
            throws RegCreateKeyException, RegSetValueException, CBlewUpException;

    public abstract void reboot();
}
