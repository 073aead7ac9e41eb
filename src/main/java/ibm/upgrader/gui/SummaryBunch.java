package ibm.upgrader.gui;

import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MachineUpdate;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One row of a summary tab: an update over machines or a machine over updates. It holds
 * (machine id, update id) pairs and counts their states from the machines' MachineUpdates.
 */
public class SummaryBunch {
    static Hashtable allUpdates = new Hashtable();
    static Hashtable allClients = new Hashtable();
    static final int CAN_APPLY = 0, CAN_REMOVE = 1, WILL_APPLY = 2, WILL_REMOVE = 3;

    String id, text;
    Vector mids = new Vector(), uids = new Vector();
    /** the ids on the other side of each pair: machine ids of an update row, update ids of a machine row */
    Vector others;

    SummaryBunch(String id, String text, boolean ofUpdate) {
        this.id = id;
        this.text = text;
        others = ofUpdate ? mids : uids;
    }

    /** Rows shown on one page of a summary tab. */
    static int getBunchSize() { return 8; }

    void add(String mid, String uid) {
        if (others.contains(others == mids ? mid : uid)) return;
        mids.addElement(mid);
        uids.addElement(uid);
    }

    MachineUpdate update(int i) {
        Machine m = GroupsDB.getMachine((String) mids.elementAt(i));
        return m == null ? null : m.getUpdate((String) uids.elementAt(i));
    }

    static boolean is(MachineUpdate u, int state) {
        if (u == null) return false;
        switch (state) {
            case CAN_APPLY: return u.isApplicable() && !u.isInstalled();
            case CAN_REMOVE: return u.isInstalled() && u.isRemoveable();
            case WILL_APPLY: return is(u, CAN_APPLY) && u.isSelectedApply();
            default: return is(u, CAN_REMOVE) && u.isSelectedRemove();
        }
    }

    int count(int state) {
        int n = 0;
        for (int i = 0; i < mids.size(); i++) if (is(update(i), state)) n++;
        return n;
    }

    /** The names (machine names or update texts) of the pairs in that state, one a line. */
    String names(int state) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mids.size(); i++)
            if (is(update(i), state))
                sb.append(others == mids ? GroupsDB.getMachine((String) mids.elementAt(i)).getName() : update(i).getText()).append('\n');
        return sb.toString();
    }

    /** Selects (or unselects) for applying or removing every pair that can be, telling GroupsDB. */
    void select(boolean apply, boolean on) {
        for (int i = 0; i < mids.size(); i++) {
            MachineUpdate u = update(i);
            if (!is(u, apply ? CAN_APPLY : CAN_REMOVE)) continue;
            if (apply) u.setSelectedApply(on); else u.setSelectedRemove(on);
            GroupsDB.addMachineUpdate((String) mids.elementAt(i), u);
        }
    }

    String getApplyInfo() { return names(CAN_APPLY); }
    String getText() { return text; }
    String getID() { return id; }

    String getInfo() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < others.size(); i++) sb.append(' ').append(others.elementAt(i));
        return sb.toString();
    }

    int getCanBeApplied() { return count(CAN_APPLY); }
    int getCanBeRemoved() { return count(CAN_REMOVE); }
    int getWillBeApplied() { return count(WILL_APPLY); }
    int getWillBeRemoved() { return count(WILL_REMOVE); }
    String getApplyText() { return names(CAN_APPLY); }
    String getRemoveText() { return names(CAN_REMOVE); }
}
