/*
 * Runs GroupsDB's static API against a fresh temporary base folder for each test. It covers log
 * queries and deletions, per-update flag lookups, and the exact order of listener events for each
 * kind of change. It also covers saving and reloading through the base folder, including the
 * rebuild of the update pool from stored data.
 */
package ibm.upgrader.workgroup;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GroupsDBTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Listener messages in the order they were fired.
     */
    private Vector events = new Vector();

    @Before
    public void setUp() throws Exception {
        MgrGlobal.setBaseDir(tmp.newFolder("base").getPath());
        GroupsDB.loadDB();
    }

    /**
     * Renders log entries as "machine/update/index" separated by spaces.
     */
    private String ids(Vector log) {
        String s = "";
        for (int i = 0; i < log.size(); i++) {
            LogEntry e = (LogEntry)log.elementAt(i);
            s += e.getMachineID() + "/" + e.getUpdateID() + "/" + e.getIndex() + " ";
        }
        return s.trim();
    }

    @Test
    public void logQueriesAndDeletions() {
        String m1 = GroupsDB.addMachine("a", "a:1", ""), m2 = GroupsDB.addMachine("b", "b:1", "");
        // Log indices count per machine: m1 gets 0, 1 and 2, and m2 gets 0.
        GroupsDB.addMachineLog(m1, "U1", "Apply", "ok", "");
        GroupsDB.addMachineLog(m2, "U1", "Apply", "ok", "");
        GroupsDB.addMachineLog(m1, "U2", "Apply", "ok", "");
        GroupsDB.addMachineLog(m1, "U1", "Remove", "ok", "");
        // The query is a space-separated list of IDs. Repeating m1 still returns each entry once,
        // newest first.
        assertEquals(m1 + "/U1/2 " + m1 + "/U2/1 " + m1 + "/U1/0",
                ids(GroupsDB.getMultipleMachinesLog(" " + m1 + " " + m1, -1)));
        // A count of 2 keeps only the two newest entries.
        assertEquals(m1 + "/U1/2 " + m1 + "/U2/1", ids(GroupsDB.getMultipleMachinesLog(" " + m1, 2)));
        // The update query spans machines, ordered newest added first: m1's index 2, then m2's 0,
        // then m1's 0.
        assertEquals(m1 + "/U1/2 " + m2 + "/U1/0 " + m1 + "/U1/0",
                ids(GroupsDB.getMultipleUpdatesLog(" U1 U1", -1)));
        Vector idx = new Vector();
        idx.addElement(Integer.valueOf(1));
        // Deletes by index. The remaining entries keep their original indices 2 and 0.
        GroupsDB.delMachineLog(m1, idx);
        assertEquals(m1 + "/U1/2 " + m1 + "/U1/0", ids(GroupsDB.getMultipleMachinesLog(" " + m1, -1)));
        // An empty index list clears the machine's whole log, leaving only m2's entry.
        GroupsDB.delMachineLog(m1, new Vector());
        assertEquals(m2 + "/U1/0", ids(GroupsDB.getMultipleMachinesLog(" " + m1 + " " + m2, -1)));
    }

    @Test
    public void updateFlags() {
        String m = GroupsDB.addMachine("a", "a:1", "");
        MachineUpdate u = new MachineUpdate("U1", "one");
        u.setDiskette(true);
        u.setReboot(true);
        GroupsDB.addMachineUpdate(m, u);
        assertTrue(GroupsDB.getUpdateDiskette(m, "U1") && GroupsDB.getUpdateReboot(m, "U1"));
        assertFalse(GroupsDB.getUpdateRemoveable(m, "U1") || GroupsDB.getUpdateInteractive(m, "U1"));
        // An unknown update or an unknown machine reads as false.
        assertFalse(GroupsDB.getUpdateDiskette(m, "U9") || GroupsDB.getUpdateDiskette("M99", "U1"));
        // Adding U1 again replaces the stored update, so its flags go back to false.
        GroupsDB.addMachineUpdate(m, new MachineUpdate("U1", "one"));
        assertFalse(GroupsDB.getUpdateDiskette(m, "U1"));
    }

    @Test
    public void eventsPerChange() {
        new PoolsDB();
        GroupsDB.addGroupsListener(new GroupsAdapter() {
            public void updateAddGroup(int r, String g, String n, String m) { events.add("addG " + g + " " + n + " " + m); }
            public void updateEditGroup(int r, String g, String n, String m) { events.add("editG " + g + " " + n + " " + m); }
            public void updateDelGroup(int r, String g) { events.add("delG " + g); }
            public void updateAddMachine(int r, String m, String n, String a, String g) { events.add("addM " + m + " " + n + " " + a + " " + g); }
            public void updateAddMachine(int r, String m, String g) { events.add("addMG " + m + " " + g); }
            public void updateDelMachine(int r, String m) { events.add("delM " + m); }
            public void updateDelMachine(int r, String m, String g) { events.add("delMG " + m + " " + g); }
            public void updateMachineStatus(int r, String m, int s) { events.add("status " + m + " " + s); }
            public void updateAddMachineUpdate(int r, String m, String u, String t, boolean i, boolean a, boolean un, boolean rp) {
                events.add("upd " + m + " " + u + " " + t + " " + i + a + un + rp); }
            public void updateAddMachineLog(int r, LogEntry e) { events.add("log " + e.getMachineID() + " " + e.getIndex()); }
            public void updateDelMachineLog(int r, String m, Vector v) { events.add("dellog " + m + " " + v); }
        });
        String g = GroupsDB.addGroup("G", "");
        String m = GroupsDB.addMachine("a", "a:1", g);
        // A new machine also joins "All", which is why its add event lists "All;" before the named
        // group.
        assertTrue(GroupsDB.getGroup("All").hasMachine(m) && GroupsDB.getGroup(g).hasMachine(m));
        // addGroup's second argument is a machine list, and the add event carries it.
        String g2 = GroupsDB.addGroup("H", m);
        GroupsDB.delMachineFromGroups(m, g2);
        assertFalse(GroupsDB.getGroup(g2).hasMachine(m));
        GroupsDB.addMachineToGroups(m, g2);
        // The status event fires only once for the two identical calls, with false reported as 0.
        GroupsDB.setMachineStatus(m, false);
        GroupsDB.setMachineStatus(m, false);
        MachineUpdate u = new MachineUpdate("U1", "one");
        u.setApplicable(true);
        GroupsDB.addMachineUpdate(m, u);
        GroupsDB.addMachineLog(m, "U1", "Apply", "ok", "");
        GroupsDB.delMachineLog(m, new Vector());
        GroupsDB.editGroup(g2, "H2", "");
        GroupsDB.delGroup(g2);
        // Deleting "All" fires an event, but the group is still present afterwards.
        GroupsDB.delGroup("All");
        GroupsDB.delMachine(m);
        assertNull(GroupsDB.getMachine(m));
        assertFalse(GroupsDB.getGroup(g).hasMachine(m));
        GroupsDB.delGroup(g);
        assertTrue(GroupsDB.isEmpty() && GroupsDB.getGroup("All") != null);
        // The expected events, in order. The four update flags print in the listener's i, a, un,
        // rp order.
        String[] want = {"addG " + g + " G ", "addM " + m + " a a:1 All;" + g, "addG " + g2 + " H " + m,
            "delMG " + m + " " + g2, "addMG " + m + " " + g2, "status " + m + " 0", "upd " + m + " U1 one falsetruefalsefalse",
            "log " + m + " 0", "dellog " + m + " []", "editG " + g2 + " H2 ", "delG " + g2, "delG All", "delM " + m, "delG " + g};
        assertEquals(java.util.Arrays.asList(want), events);
    }

    @Test
    public void saveAndLoad() throws Exception {
        String m = GroupsDB.addMachine("a", "a:1", "");
        String g = GroupsDB.addGroup("G", m);
        GroupsDB.addMachineLog(m, "U1", "Apply", "ok", "done");
        new PoolsDB();
        PoolsDB.addUpdateMachine(PoolsDB.getAllPoolName(), "U1", m);
        String base = MgrGlobal.getBaseDir();
        // Loading from an empty folder leaves the database empty, which shows that data comes only
        // from the current base folder.
        MgrGlobal.setBaseDir(tmp.newFolder("other").getPath());
        GroupsDB.loadDB();
        assertNull(GroupsDB.getMachine(m));
        MgrGlobal.setBaseDir(base);
        // Reloading the original folder fires exactly one whole-groups event.
        GroupsDB.addGroupsListener(new GroupsAdapter() {
            public void updateGroups(int r, Groups gs) { events.add("groups"); }
        });
        GroupsDB.loadDB();
        assertEquals(1, events.size());
        assertTrue(GroupsDB.getGroup(g).hasMachine(m));
        assertEquals("a:1", GroupsDB.getMachine(m).getAddress());
        assertEquals("done", ((LogEntry)GroupsDB.getMultipleMachinesLog(" " + m, -1).elementAt(0)).getDescription());
        // Logging still works after the reload, and a count of 1 returns only the newest entry.
        assertEquals(m, GroupsDB.addMachineLog(m, "U1", "Apply", "ok", "").getMachineID());
        assertEquals(1, GroupsDB.getMultipleMachinesLog(" " + m, 1).size());
        // A new PoolsDB rebuilds U1's machine list from the reloaded groups. Deleting the
        // all-updates pool removes it.
        new PoolsDB();
        assertTrue(PoolsDB.getUpdate("U1").containsKey(m));
        PoolsDB.delPool(PoolsDB.getAllPoolName());
        assertFalse(PoolsDB.getMachines("U1").hasMoreElements());
    }
}
