package ibm.upgrader.gui;

import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MachineUpdate;

import java.util.Enumeration;

/** A summary row per update, over the selected machines. */
public class BunchOfUpdates extends SummaryBunch {
    BunchOfUpdates(String uid, String text) {
        super(uid, text, true);
    }

    static Enumeration getAll() { return allUpdates.elements(); }

    static void cleanup() { allUpdates.clear(); }

    /** Adds the machine to the row of each of its updates. */
    static void doMachine(Machine m) {
        for (Enumeration e = m.getUpdates(); e.hasMoreElements();) {
            MachineUpdate u = (MachineUpdate) e.nextElement();
            SummaryBunch b = (SummaryBunch) allUpdates.get(u.getID());
            if (b == null) allUpdates.put(u.getID(), b = new BunchOfUpdates(u.getID(), u.getText()));
            b.add(m.getID(), u.getID());
        }
    }
}
