package ibm.upgrader.sched;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/** One scheduled run: a task (MgrEngine.DISCOVER/APPLY/REMOVE) for some machines at a time. */
public class SchedRun implements Serializable {
    private String id;
    private int task;
    private Vector machineIDs, updateIDs;
    private Date date;

    SchedRun(String id, int task, Vector machineIDs, Vector updateIDs, Date date) {
        this.id = id;
        this.task = task;
        this.machineIDs = machineIDs;
        this.updateIDs = updateIDs;
        this.date = date;
    }

    public String getID() { return id; }
    public int getTask() { return task; }
    public Vector getMachineIDs() { return machineIDs; }
    /** null for a discovery, or to take the updates selected on each machine. */
    public Vector getUpdateIDs() { return updateIDs; }
    public Date getDate() { return date; }
}
