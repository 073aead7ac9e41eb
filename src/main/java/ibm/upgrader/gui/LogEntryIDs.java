package ibm.upgrader.gui;

/** Identifies a log entry of a machine: the machine id and the entry's index in its log. */
public class LogEntryIDs {
    private String machineID;
    private int index;

    public LogEntryIDs(String machineID, int index) {
        this.machineID = machineID;
        this.index = index;
    }

    public String getMachineID() { return machineID; }
    public int getMachineEntryIndex() { return index; }
}
