/*
 * Keeps one in-memory Groups object, holding groups, machines, log and id counters, and saves all
 * of it to dataFile after every change. Each change runs under the class lock: it finds its
 * targets by linear search, edits them, then saves. Listeners are told afterwards, outside the
 * lock, from a copy of the listener list. loadDB replaces the whole object from the file, or with
 * a fresh one holding only "All". Machines and groups get ids "M<n>" and "G<n>" from counters that
 * are saved with the data, so ids are not reused.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Handles the database of groups, machines and the machines' log. Each change is saved, then
 * told to every GroupsAdapter (outside the lock).
 */
public class GroupsDB {
    /**
     * Relative path; Util.readObject and Util.writeObject put the base folder in front of it.
     */
    public static String dataFile = WorkGroupMgr.DBDIR + "Groups.cbx";
    /**
     * Until loadDB runs, the database holds only the "All" group.
     */
    private static Groups groups = new Groups();
    private static Vector listeners = new Vector();

    public static void addGroupsListener(GroupsAdapter listener) {
        listeners.addElement(listener);
    }

    /**
     * Notification iterates a copy, so a listener added during a notification does not disturb the
     * loop.
     */
    private static Enumeration listeners() {
        return ((Vector)listeners.clone()).elements();
    }

    /**
     * A missing or unreadable file gives a fresh database. That database is not written until the
     * next change saves it.
     */
    public static void loadDB() {
        synchronized (GroupsDB.class) {
            try {
                groups = (Groups)Util.readObject(dataFile);
            } catch (Exception e) {
                Util.log("Creating new Groups database.");
                groups = new Groups();
            }
        }
        for (Enumeration e = listeners(); e.hasMoreElements();)
            ((GroupsAdapter)e.nextElement()).updateGroups(1, groups);
    }

    public static synchronized void saveDB() {
        Util.writeObject(dataFile, groups);
    }

    /** True when there is no group but "All". */
    public static boolean isEmpty() {
        // The Groups constructor always adds "All", so a size of 1 means the user has added no
        // groups.
        return groups.groups.size() <= 1;
    }

    /**
     * The enumeration is live over the shared vector and is not protected by the class lock.
     */
    public static Enumeration getGroups() {
        return groups.groups.elements();
    }

    /**
     * Linear search by id; an unknown gid gives null.
     */
    public static MachineGroup getGroup(String gid) {
        for (Enumeration e = getGroups(); e.hasMoreElements();) {
            MachineGroup g = (MachineGroup)e.nextElement();
            if (g.getID().equals(gid))
                return g;
        }
        return null;
    }

    public static Enumeration getMachines() {
        return groups.machines.elements();
    }

    public static Machine getMachine(String mid) {
        for (Enumeration e = getMachines(); e.hasMoreElements();) {
            Machine m = (Machine)e.nextElement();
            if (m.getID().equals(mid))
                return m;
        }
        return null;
    }

    /** The groups named in a ";"-separated list of gids. */
    private static Vector groupsOf(String gids) {
        // Tokens are trimmed and unknown gids are skipped, so "G1; G9" with no G9 gives only G1.
        Vector v = new Vector();
        for (StringTokenizer t = new StringTokenizer(gids, ";"); t.hasMoreTokens();) {
            MachineGroup g = getGroup(t.nextToken().trim());
            if (g != null)
                v.addElement(g);
        }
        return v;
    }

    private static void setMachines(MachineGroup g, String mids) {
        // The machine list is replaced, not merged; unknown and repeated mids are dropped.
        g.machines = new Vector();
        for (StringTokenizer t = new StringTokenizer(mids, ";"); t.hasMoreTokens();) {
            Machine m = getMachine(t.nextToken().trim());
            if (m != null && !g.machines.contains(m))
                g.machines.addElement(m);
        }
    }

    public static String addGroup(String name, String machineIds) {
        String gid;
        synchronized (GroupsDB.class) {
            // With nextGroup at 3, the new group is "G3" and the counter becomes 4. The counter is
            // saved with the data, so deleted ids are not handed out again.
            gid = "G" + groups.nextGroup++;
            MachineGroup g = new MachineGroup(gid, name);
            setMachines(g, machineIds);
            groups.groups.addElement(g);
            // saveDB locks the same class monitor, which this thread already holds.
            saveDB();
        }
        for (Enumeration e = listeners(); e.hasMoreElements();)
            ((GroupsAdapter)e.nextElement()).updateAddGroup(1, gid, name, machineIds);
        return gid;
    }

    public static void editGroup(String gid, String name, String machineIds) {
        synchronized (GroupsDB.class) {
            MachineGroup g = getGroup(gid);
            g.name = name;
            setMachines(g, machineIds);
            saveDB();
        }
        for (Enumeration e = listeners(); e.hasMoreElements();)
            ((GroupsAdapter)e.nextElement()).updateEditGroup(1, gid, name, machineIds);
    }

    /** The "All" group is never removed; the machines stay in it. */
    public static void delGroup(String gid) {
        synchronized (GroupsDB.class) {
            // "All" is matched by gid, which the Groups constructor also sets to "All". The
            // database is saved even when no group was removed.
            if (!gid.equals("All"))
                groups.groups.removeElement(getGroup(gid));
            saveDB();
        }
        for (Enumeration e = listeners(); e.hasMoreElements();)
            ((GroupsAdapter)e.nextElement()).updateDelGroup(1, gid);
    }

    public static String addMachine(String name, String address, String groupIds) {
        String mid;
        synchronized (GroupsDB.class) {
            mid = "M" + groups.nextMachine++;
            groups.machines.addElement(new Machine(mid, name, address));
            // Every machine joins "All": groupIds "G2" becomes "All;G2", and listeners receive
            // that prefixed list.
            joinGroups(mid, "All;" + groupIds);
        }
        for (Enumeration e = listeners(); e.hasMoreElements();)
            ((GroupsAdapter)e.nextElement()).updateAddMachine(1, mid, name, address, "All;" + groupIds);
        return mid;
    }

    public static void addMachineToGroups(String mid, String groupIds) {
        // The join runs under the lock inside joinGroups; the listeners are called after it
        // returns.
        joinGroups(mid, groupIds);
        for (Enumeration e = listeners(); e.hasMoreElements();)
            ((GroupsAdapter)e.nextElement()).updateAddMachine(1, mid, groupIds);
    }

    private static synchronized void joinGroups(String mid, String groupIds) {
        Machine m = getMachine(mid);
        for (Enumeration e = groupsOf(groupIds).elements(); e.hasMoreElements();) {
            MachineGroup g = (MachineGroup)e.nextElement();
            // A machine already in a group is not added again.
            if (!g.machines.contains(m))
                g.machines.addElement(m);
        }
        saveDB();
    }

    /** Removes the machine from every group, its log and the pools. */
    public static void delMachine(String mid) {
        synchronized (GroupsDB.class) {
            // The machine leaves every group before it is removed from the machine list. An empty
            // index vector makes removeLog drop all of its log entries. Pools are cleared after
            // the lock is released.
            leaveGroups(mid, groups.groups);
            groups.machines.removeElement(getMachine(mid));
            removeLog(mid, new Vector());
        }
        PoolsDB.delMachine(mid);
        for (Enumeration e = listeners(); e.hasMoreElements();)
            ((GroupsAdapter)e.nextElement()).updateDelMachine(1, mid);
    }

    public static void delMachineFromGroups(String mid, String groupIds) {
        leaveGroups(mid, groupsOf(groupIds));
        for (Enumeration e = listeners(); e.hasMoreElements();)
            ((GroupsAdapter)e.nextElement()).updateDelMachine(1, mid, groupIds);
    }

    private static synchronized void leaveGroups(String mid, Vector from) {
        Machine m = getMachine(mid);
        for (Enumeration e = from.elements(); e.hasMoreElements();)
            ((MachineGroup)e.nextElement()).machines.removeElement(m);
        saveDB();
    }

    public static void setMachineStatus(String mid, boolean up) {
        synchronized (GroupsDB.class) {
            Machine m = getMachine(mid);
            // An unknown machine, or one already in this state, causes no save and no event.
            // Listeners receive the status as 1 for up and 0 for down.
            if (m == null || m.up == up)
                return;
            m.up = up;
            saveDB();
        }
        for (Enumeration e = listeners(); e.hasMoreElements();)
            ((GroupsAdapter)e.nextElement()).updateMachineStatus(1, mid, up ? 1 : 0);
    }

    /** Adds the update to the machine, replacing one with the same id. */
    public static void addMachineUpdate(String mid, MachineUpdate u) {
        synchronized (GroupsDB.class) {
            Machine m = getMachine(mid);
            MachineUpdate old = m.getUpdate(u.getID());
            // A replaced update keeps its position in the machine's list.
            if (old == null)
                m.updates.addElement(u);
            else
                m.updates.setElementAt(u, m.updates.indexOf(old));
            saveDB();
        }
        for (Enumeration e = listeners(); e.hasMoreElements();)
            ((GroupsAdapter)e.nextElement()).updateAddMachineUpdate(1, mid, u.getID(), u.getText(),
                    u.isIfix(), u.isApplicable(), u.isUninstallable(), u.isRepair());
    }

    public static LogEntry addMachineLog(String mid, String uid, String operation, String result, String description) {
        LogEntry entry;
        synchronized (GroupsDB.class) {
            // Indexes count per machine from 0 and are never reset, not even when entries are
            // deleted, so the first two entries of M1 get 0 and 1, and the next one gets 2 after
            // either is deleted.
            Integer next = (Integer)groups.logIndex.get(mid);
            int index = next == null ? 0 : next.intValue();
            groups.logIndex.put(mid, Integer.valueOf(index + 1));
            entry = new LogEntry(mid, uid, operation, result, description,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), index);
            groups.log.addElement(entry);
            saveDB();
        }
        for (Enumeration e = listeners(); e.hasMoreElements();)
            ((GroupsAdapter)e.nextElement()).updateAddMachineLog(1, entry);
        return entry;
    }

    /** Entries of the machines in the space-separated ids, newest first, at most max (-1 = all). */
    public static Vector getMultipleMachinesLog(String ids, int max) {
        return findLog(ids, max, false);
    }

    /** Entries of the updates in the space-separated ids, newest first, at most max (-1 = all). */
    public static Vector getMultipleUpdatesLog(String ids, int max) {
        return findLog(ids, max, true);
    }

    private static Vector findLog(String ids, int max, boolean byUpdate) {
        Hashtable wanted = new Hashtable();
        // Ids are separated by whitespace, so "M1 M3" selects both machines.
        for (StringTokenizer t = new StringTokenizer(ids); t.hasMoreTokens();) {
            String id = t.nextToken();
            wanted.put(id, id);
        }
        // Works on a copy, so entries added meanwhile do not shift the walk.
        Vector log = (Vector)groups.log.clone();
        Vector found = new Vector();
        // The walk starts at the end of the log, which holds the newest entries. It stops as soon
        // as max entries are found; -1 never equals a size, so all entries are returned, and 0
        // returns none.
        for (int i = log.size() - 1; i >= 0 && found.size() != max; i--) {
            LogEntry le = (LogEntry)log.elementAt(i);
            String id = byUpdate ? le.getUpdateID() : le.getMachineID();
            // Entries that have no id of the searched kind are skipped.
            if (id != null && wanted.containsKey(id))
                found.addElement(le);
        }
        return found;
    }

    /** Removes the machine's entries with these indexes (Integer), or all when indexes is empty. */
    public static void delMachineLog(String mid, Vector indexes) {
        removeLog(mid, indexes);
        for (Enumeration e = listeners(); e.hasMoreElements();)
            ((GroupsAdapter)e.nextElement()).updateDelMachineLog(1, mid, indexes);
    }

    private static synchronized void removeLog(String mid, Vector indexes) {
        // Goes backwards so that removing an element does not skip the one after it. Indexes match
        // only when given as Integer values.
        for (int i = groups.log.size() - 1; i >= 0; i--) {
            LogEntry le = (LogEntry)groups.log.elementAt(i);
            if (le.getMachineID().equals(mid)
                    && (indexes.isEmpty() || indexes.contains(Integer.valueOf(le.getIndex()))))
                groups.log.removeElementAt(i);
        }
        saveDB();
    }

    /** The machine's update; one with every flag false when either is unknown. */
    private static MachineUpdate update(String mid, String uid) {
        // An unknown machine or update is answered with a fresh MachineUpdate and not added to the
        // machine.
        Machine m = getMachine(mid);
        MachineUpdate u = m == null ? null : m.getUpdate(uid);
        return u == null ? new MachineUpdate(uid, "") : u;
    }

    /**
     * These reads take no lock; unknown machines or updates answer false.
     */
    public static boolean getUpdateDiskette(String mid, String uid) { return update(mid, uid).isDiskette(); }
    public static boolean getUpdateRemoveable(String mid, String uid) { return update(mid, uid).isRemoveable(); }
    public static boolean getUpdateInteractive(String mid, String uid) { return update(mid, uid).isInteractive(); }
    public static boolean getUpdateReboot(String mid, String uid) { return update(mid, uid).isReboot(); }
}
