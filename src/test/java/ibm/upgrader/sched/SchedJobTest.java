/*
 * Checks that the scheduler starts only runs that are due. It adds one run dated now and one dated
 * an hour later, then polls StatusDB for up to about ten seconds until a new task targets the
 * machine. Afterwards only the later run should remain, and it must come back unchanged after a
 * save and reload.
 */
package ibm.upgrader.sched;

import static org.junit.Assert.*;

import ibm.upgrader.workgroup.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

public class SchedJobTest {
    /**
     * Collects the IDs of the scheduled runs in enumeration order.
     */
    static Vector runIDs() {
        Vector v = new Vector();
        for (Enumeration e = SchedDB.getRuns(); e.hasMoreElements();)
            v.addElement(((SchedRun)e.nextElement()).getID());
        return v;
    }

    /**
     * Counts tasks whose target lists the machine ID as a whole word. The appended space lets the
     * last ID in a space-separated target match " mid ".
     */
    static int tasksFor(String mid) {
        int n = 0;
        for (Enumeration e = StatusDB.getTasks(); e.hasMoreElements();)
            n += (((StatusRecord)e.nextElement()).getTarget() + " ").contains(" " + mid + " ") ? 1 : 0;
        return n;
    }

    @Test
    public void dueRunStartsItsTaskAndPendingRunIsKept() throws Exception {
        MgrGlobal.setBaseDir(Files.createTempDirectory("sched").toString());
        GroupsDB.loadDB();
        SchedDB.loadDB();
        ServerSocket s = new ServerSocket(0);
        // The address uses a port whose socket is closed, so nothing listens there. The test only
        // checks that the task starts.
        String mid = GroupsDB.addMachine("m", "localhost:" + s.getLocalPort(), "");
        s.close();
        Vector ids = new Vector();
        ids.addElement(mid);
        // Earlier tasks may already be in StatusDB, so the test compares against this count rather
        // than against zero.
        int before = tasksFor(mid);
        String later = SchedDB.addRun(MgrEngine.DISCOVER, ids, null, new Date(System.currentTimeMillis() + 3600000));
        SchedDB.addRun(MgrEngine.DISCOVER, ids, null, new Date());
        SchedDB.startScheduler();
        for (int i = 0; i < 100 && tasksFor(mid) == before; i++)
            Thread.sleep(100);
        assertEquals(before + 1, tasksFor(mid));
        assertEquals("[" + later + "]", runIDs().toString());

        // Saving and reloading must keep the pending run's ID, machine list and task.
        SchedDB.saveDB();
        SchedDB.loadDB();
        SchedRun r = (SchedRun)SchedDB.getRuns().nextElement();
        assertEquals(later, r.getID());
        assertEquals(ids, r.getMachineIDs());
        assertEquals(MgrEngine.DISCOVER, r.getTask());
    }
}
