/*
 * A named, serializable set of machines with an id. The constructor and the name and machines
 * fields are package-visible, so classes in this package fill the Vector directly. hasMachine
 * walks it, comparing each Machine's getID with equals.
 */
package ibm.upgrader.workgroup;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A named group of machines.
 */
public class MachineGroup implements Serializable {
    private String id;
    String name;
    Vector machines = new Vector();

    MachineGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getID() { return id; }
    public String getName() { return name; }

    public Enumeration getMachines() {
        return machines.elements();
    }

    public boolean hasMachine(String mid) {
        for (Enumeration e = machines.elements(); e.hasMoreElements();)
            if (((Machine)e.nextElement()).getID().equals(mid))
                return true;
        return false;
    }
}
