/*
 * Serializable record of a managed machine, stored inside Groups. The up status and the updates
 * list are package-visible, so GroupsDB changes them directly under its lock. A new machine starts
 * up and with no updates.
 */
package ibm.upgrader.workgroup;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A managed machine: its agent's address ("host:port"), up/down status and updates.
 */
public class Machine implements Serializable {
    private String id, name, address;
    boolean up = true;
    Vector updates = new Vector();

    Machine(String id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public String getID() { return id; }
    public String getName() { return name; }
    public String getAddress() { return address; }
    public boolean isStatusUp() { return up; }

    /**
     * A live enumeration over the list that GroupsDB edits.
     */
    public Enumeration getUpdates() {
        return updates.elements();
    }

    /**
     * Linear search by update id; null when the machine has no such update.
     */
    public MachineUpdate getUpdate(String uid) {
        for (Enumeration e = updates.elements(); e.hasMoreElements();) {
            MachineUpdate u = (MachineUpdate)e.nextElement();
            if (u.getID().equals(uid))
                return u;
        }
        return null;
    }
}
