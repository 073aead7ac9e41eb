/*
 * Drives one task through the static StatusDB and checks its state codes, its percent done and the
 * order of listener callbacks, which Recorder logs as short strings in the events list. It then
 * checks that a zero-size task reads as 100 percent, that getTasks leaves out deleted tasks and
 * that a new listener is at once sent the live task table.
 */
package ibm.upgrader.workgroup;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class StatusDBTest {
    private Vector events = new Vector();

    class Recorder extends StatusAdapter {
        public void updateAddTask(int r, String id, String tg, String n, String t, int total) { events.add("add " + n + t + total); }
        public void updateStatus(Hashtable tasks) { events.add("status " + tasks.size()); }
        /**
         * Reads the percent inside the callback, so the log holds the value after the increment:
         * the test expects 1 of 3 to give 33 and 2 of 3 to give 66, truncated.
         */
        public void updateIncrementTask(int r, String id) { events.add("inc " + StatusDB.getPercent(id)); }
        public void updateDelTask(int r, String id) { events.add("del"); }
        public void updateSuspendTask(int r, String id) { events.add("suspend"); }
        public void updateResumeTask(int r, String id) { events.add("resume"); }
        public void updateStopTask(int r, String id) { events.add("stop"); }
        public void updateCatchTask(int r, String id) { events.add("catch"); }
    }

    @Test
    public void statesPercentAndCallbacks() {
        StatusDB.addStatusListener(new Recorder());
        // Registering a listener itself logs a status event, as the end of this test relies on, so
        // the log is emptied first.
        events.clear();
        String id = StatusDB.addTask("thg", "Apply", " M1 M2", 3);
        assertEquals(1, StatusDB.getState(id));
        StatusDB.incrementTask(id);
        StatusDB.suspendTask(id);
        assertEquals(2, StatusDB.getState(id));
        StatusDB.resumeTask(id);
        StatusDB.catchTask(id);
        assertEquals(3, StatusDB.getState(id));
        StatusDB.incrementTask(id);
        // Stopping leaves the caught state 3 in place; only the increment that reaches the total
        // moves the task to 5.
        StatusDB.stopTask(id);
        assertEquals(3, StatusDB.getState(id));
        StatusDB.incrementTask(id);
        assertEquals(5, StatusDB.getState(id));
        assertEquals(" M1 M2", StatusDB.getTarget(id));
        StatusDB.delTask(id);
        assertEquals(0, StatusDB.getState(id));
        // The name and target reach the listener joined without the leading blank that getTarget
        // still returns.
        assertEquals(java.util.Arrays.asList(new String[] {"add ApplyM1 M23", "inc 33", "suspend", "resume",
            "catch", "inc 66", "stop", "inc 100", "del"}), events);

        String empty = StatusDB.addTask("thg", "Discover", " M1", 0);
        assertEquals(100, StatusDB.getPercent(empty));
        boolean listed = false;
        for (java.util.Enumeration e = StatusDB.getTasks(); e.hasMoreElements();) {
            String tid = ((StatusRecord)e.nextElement()).getId();
            assertFalse(tid.equals(id));
            listed |= tid.equals(empty);
        }
        assertTrue(listed);
        events.clear();
        Recorder late = new Recorder();
        StatusDB.addStatusListener(late);
        assertTrue(events.elementAt(0).toString().startsWith("status ") && !events.contains("status 0"));
    }
}
