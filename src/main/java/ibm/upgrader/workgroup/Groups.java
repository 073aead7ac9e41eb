package ibm.upgrader.workgroup;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The whole groups database: groups, machines, the log (oldest first), the next log index per machine
 * and id counters.
 */
public class Groups implements Serializable {
    Vector groups = new Vector();
    Vector machines = new Vector();
    Vector log = new Vector();
    Hashtable logIndex = new Hashtable();
    int nextGroup = 1, nextMachine = 1;

    Groups() {
        groups.addElement(new MachineGroup("All", "All"));
    }
}
