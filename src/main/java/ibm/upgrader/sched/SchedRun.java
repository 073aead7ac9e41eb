package ibm.upgrader.sched;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/** One scheduled run (skeleton). */
public class SchedRun implements Serializable {
    public String getID() { return null; }
    public int getTask() { return 0; }
    public Vector getMachineIDs() { return null; }
    public Vector getUpdateIDs() { return null; }
    public Date getDate() { return null; }
}
