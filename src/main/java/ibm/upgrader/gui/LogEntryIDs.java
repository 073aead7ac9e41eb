package ibm.upgrader.gui;

/** Identifies a log entry of a machine (skeleton). */
public class LogEntryIDs {
    public LogEntryIDs(String machineID, int index) { }
    public String getMachineID() { return null; }
    public int getMachineEntryIndex() { return 0; }
}
