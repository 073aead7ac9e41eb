package ibm.upgrader.gui;

import ibm.upgrader.workgroup.PoolsDB;

import java.util.Enumeration;

/** A summary row per machine, over the selected pools or updates; its text is the machine id. */
public class BunchOfClients extends SummaryBunch {
    BunchOfClients(String mid) {
        super(mid, mid, false);
    }

    static Enumeration getAll() { return allClients.elements(); }

    static void cleanup() { allClients.clear(); }

    static void doPool(String caption) {
        for (Enumeration e = PoolsDB.getUpdateIDs(caption); e.hasMoreElements();) doUpdate((String) e.nextElement());
    }

    /** Adds the update to the row of each machine that has it. */
    static void doUpdate(String id) {
        for (Enumeration e = PoolsDB.getMachines(id); e.hasMoreElements();) {
            String mid = (String) e.nextElement();
            SummaryBunch b = (SummaryBunch) allClients.get(mid);
            if (b == null) allClients.put(mid, b = new BunchOfClients(mid));
            b.add(mid, id);
        }
    }
}
