/*
 * One row of a machine's log, with no setters. GroupsDB.addMachineLog creates it with the
 * machine's next index, a "yyyy-MM-dd HH:mm:ss" time stamp and the result label. GroupsDB later
 * finds rows by machine or update id and deletes them by machine and index. The update id can be
 * empty, as in discovery entries, or the model.
 */
package ibm.upgrader.workgroup;

import java.io.Serializable;

/**
 * One row of a machine's log; index counts within its machine.
 */
public class LogEntry implements Serializable {
    private String machineID, updateID, operation, result, description, date;
    private int index;

    LogEntry(String machineID, String updateID, String operation, String result,
             String description, String date, int index) {
        this.machineID = machineID;
        this.updateID = updateID;
        this.operation = operation;
        this.result = result;
        this.description = description;
        this.date = date;
        this.index = index;
    }

    public String getMachineID() { return machineID; }
    public String getUpdateID() { return updateID; }
    public String getOperation() { return operation; }
    public String getResult() { return result; }
    public String getDescription() { return description; }
    public String getDate() { return date; }
    public int getIndex() { return index; }
}
