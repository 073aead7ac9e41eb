/*
 * Each test gets a fresh base folder, a machine description of type 8641 and model EA1, and an
 * update server folder holding that model's table. It then runs tasks through MgrEngine against a
 * machine whose address is the in-JVM Comm server. run polls StatusDB until the task reaches state
 * 5. The results are read back from GroupsDB, PoolsDB and the machine's log.
 */
package ibm.upgrader.workgroup;

import static org.junit.Assert.*;

import ibm.upgrader.net.Comm;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Discover, Apply and Remove through MgrEngine and a real agent (the Comm server in this JVM). */
public class EngineAgentTest {
    static int port;
    File base, table;
    String mid;

    @BeforeClass
    public static void startAgent() throws Exception {
        port = freePort();
        Comm.startServer(port);
    }

    /**
     * Binds port 0 and returns the number after closing the socket, so nothing is listening on it
     * afterwards.
     */
    static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        s.close();
        return s.getLocalPort();
    }

    static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    @Before
    public void setUp() throws Exception {
        base = Files.createTempDirectory("engine").toFile();
        MgrGlobal.setBaseDir(base.getPath());
        new File(base, "cbx").mkdirs();
        GroupsDB.loadDB();
        new PoolsDB();
        new SysPropDB();
        File desc = new File(base, "desc.properties"), srv = new File(base, "srv");
        write(desc, "machine.type=8641\nmachine.model=EA1\n");
        System.setProperty("sysinfo.description", desc.getPath());
        srv.mkdir();
        // The table is named by type plus model. U1 is removable, and its apply and remove
        // commands create marker files. U2's apply command exits with 3, so applying it fails.
        table = new File(srv, "8641EA1.tab");
        write(table, "U1.Text=Good one\nU1.Removeable=true\nU1.Apply=touch " + base + "/applied\n"
                + "U1.Remove=touch " + base + "/removed\nU2.Text=Bad one\nU2.Apply=exit 3\n");
        System.setProperty("update.server", srv.toURI().toString());
        mid = GroupsDB.addMachine("agent", "localhost:" + port, "");
    }

    /**
     * Starts the task for one machine and waits up to 300 × 100 ms, or 30 seconds, for state 5. It
     * fails if that state is not reached.
     */
    static void run(int task, String mid, Vector updateIds) throws Exception {
        Vector ids = new Vector();
        ids.addElement(mid);
        String id = new MgrEngine().startTask(task, ids, updateIds);
        for (int i = 0; i < 300 && StatusDB.getState(id) != 5; i++)
            Thread.sleep(100);
        assertEquals(5, StatusDB.getState(id));
    }

    /** The machine's log as "operation/result/update" lines, oldest first. */
    static String log(String mid) {
        String s = "";
        // Count -1 returns the whole log newest first, so the loop walks it backwards to get
        // oldest first.
        Vector v = GroupsDB.getMultipleMachinesLog(mid, -1);
        for (int i = v.size() - 1; i >= 0; i--) {
            LogEntry e = (LogEntry)v.elementAt(i);
            s += e.getOperation() + "/" + e.getResult() + "/" + e.getUpdateID() + "\n";
        }
        return s;
    }

    static Vector ids(String id) {
        Vector v = new Vector();
        v.addElement(id);
        return v;
    }

    @Test
    public void discover() throws Exception {
        run(MgrEngine.DISCOVER, mid, null);
        Machine m = GroupsDB.getMachine(mid);
        assertTrue(m.isStatusUp());
        MachineUpdate u1 = m.getUpdate("U1"), u2 = m.getUpdate("U2");
        assertTrue(u1.isApplicable() && u1.isRemoveable() && u1.isUninstallable() && !u1.isInstalled());
        assertTrue(u2.isApplicable() && !u2.isRemoveable() && !u2.isReboot());
        assertEquals("Good one", PoolsDB.getUpdateText("U1"));
        assertTrue(PoolsDB.getUpdate("U2").containsKey(mid));
        String log = log(mid);
        assertFalse(log, log.contains("Reconnected"));
        assertTrue(log, log.contains("Discover/Applicable/U1\n") && log.contains("Discover/Applicable/U2\n"));
        // A discovery's log ends with a System entry naming the table key, 8641EA1.
        assertTrue(log, log.endsWith("Discover/System/8641EA1\n"));
        // the stored table serves the next discovery, a kept selection stays
        table.delete();
        u1.setSelectedApply(true);
        run(MgrEngine.DISCOVER, mid, null);
        assertTrue(GroupsDB.getMachine(mid).getUpdate("U1").isSelectedApply());
        assertTrue(log(mid).endsWith("Discover/Applicable/U1\nDiscover/Applicable/U2\nDiscover/System/8641EA1\n")
                || log(mid).endsWith("Discover/Applicable/U2\nDiscover/Applicable/U1\nDiscover/System/8641EA1\n"));
    }

    @Test
    public void apply() throws Exception {
        run(MgrEngine.DISCOVER, mid, null);
        MachineUpdate u1 = GroupsDB.getMachine(mid).getUpdate("U1");
        // Passing null update IDs makes APPLY use the updates selected on the machine. After a
        // success the update is installed and its selection is cleared.
        u1.setSelectedApply(true);
        run(MgrEngine.APPLY, mid, null);
        u1 = GroupsDB.getMachine(mid).getUpdate("U1");
        assertTrue(new File(base, "applied").exists());
        assertTrue(u1.isInstalled() && u1.isRemoveable() && !u1.isSelectedApply());
        assertFalse(GroupsDB.getMachine(mid).getUpdate("U2").isInstalled());
        assertTrue(log(mid).endsWith("Apply/Success/U1\n"));
        // a failing command; an installed update is not applied again
        Vector both = ids(mid + ":U2");
        both.addElement(mid + ":U1");
        run(MgrEngine.APPLY, mid, both);
        assertFalse(GroupsDB.getMachine(mid).getUpdate("U2").isInstalled());
        assertTrue(log(mid).endsWith("Apply/Success/U1\nApply/Failure/U2\n"));
    }

    @Test
    public void remove() throws Exception {
        run(MgrEngine.DISCOVER, mid, null);
        run(MgrEngine.APPLY, mid, ids(mid + ":U1"));
        run(MgrEngine.REMOVE, mid, ids(mid + ":U1"));
        MachineUpdate u1 = GroupsDB.getMachine(mid).getUpdate("U1");
        assertTrue(new File(base, "removed").exists());
        assertTrue(!u1.isInstalled() && u1.isApplicable());
        assertTrue(log(mid).endsWith("Apply/Success/U1\nRemove/Success/U1\n"));
    }

    @Test
    public void lostConnection() throws Exception {
        run(MgrEngine.DISCOVER, mid, null);
        // A machine at a port with nothing listening is marked up and discovered together with the
        // live one.
        String dead = GroupsDB.addMachine("gone", "localhost:" + freePort(), "");
        GroupsDB.setMachineStatus(dead, true);
        Vector both = ids(mid);
        both.addElement(dead);
        String id = new MgrEngine().startTask(MgrEngine.DISCOVER, both, null);
        for (int i = 0; i < 300 && StatusDB.getState(id) != 5; i++)
            Thread.sleep(100);
        // The task target is each machine ID preceded by a space.
        assertEquals(" " + mid + " " + dead, StatusDB.getTarget(id));
        assertEquals(5, StatusDB.getState(id));
        assertFalse(GroupsDB.getMachine(dead).isStatusUp());
        // The unreachable machine gets one Lost Connection entry with an empty update ID and is
        // marked down. The live machine stays up.
        assertEquals("Discover/Lost Connection/\n", log(dead));
        assertTrue(GroupsDB.getMachine(mid).isStatusUp());
    }
}
