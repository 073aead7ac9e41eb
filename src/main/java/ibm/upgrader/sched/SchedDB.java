/*
 * Keeps the list of scheduled task runs in a serialized file and hands out string ids from a
 * counter. Every change is made and saved while the class lock is held. Listeners are then called
 * without the lock, from a snapshot of the listener list. loadDB should run before runs are added,
 * because it replaces the list. The scheduler takes a snapshot through getRuns, removes each due
 * run with delRun, and then starts it.
 */
package ibm.upgrader.sched;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.MgrEngine;
import ibm.upgrader.workgroup.WorkGroupMgr;

import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The scheduled runs. Each change is saved, then told to the listeners (actionPerformed(null),
 * outside the lock). The scheduler thread starts each due run through the engine and drops it.
 */
public class SchedDB {
    private static String dataFile = WorkGroupMgr.DBDIR + "Sched.cbx";
    private static Vector runs = new Vector();
    /**
     * Next id to hand out. It is saved with the runs so ids keep counting up after a restart.
     */
    private static int nextRun = 1;
    private static Vector listeners = new Vector();

    public static void addListener(ActionListener l) {
        listeners.addElement(l);
    }

    private static void changed() {
        // Listeners are called on a copy, so listeners added during the calls do not disturb the
        // loop.
        for (Enumeration e = ((Vector)listeners.clone()).elements(); e.hasMoreElements();)
            ((ActionListener)e.nextElement()).actionPerformed(null);
    }

    public static void loadDB() {
        synchronized (SchedDB.class) {
            try {
                // The file holds an Object array: the runs Vector first and the next id, as an
                // Integer, second.
                Object[] db = (Object[])Util.readObject(dataFile);
                runs = (Vector)db[0];
                nextRun = ((Integer)db[1]).intValue();
            } catch (Exception e) {
                // Any failure to read or cast the file starts an empty schedule with ids from 1.
                // Nothing is saved until the next change.
                Util.log("Creating new Schedule database.");
                runs = new Vector();
                nextRun = 1;
            }
        }
        changed();
    }

    public static synchronized void saveDB() {
        Util.writeObject(dataFile, new Object[] {runs, Integer.valueOf(nextRun)});
    }

    public static String addRun(int task, Vector machineIds, Vector updateIds, Date when) {
        String id;
        synchronized (SchedDB.class) {
            // Post-increment, so the first run of a fresh schedule gets id "1".
            id = String.valueOf(nextRun++);
            runs.addElement(new SchedRun(id, task, machineIds, updateIds, when));
            saveDB();
        }
        changed();
        return id;
    }

    public static void delRun(String id) {
        synchronized (SchedDB.class) {
            for (Enumeration e = runs.elements(); e.hasMoreElements();) {
                SchedRun r = (SchedRun)e.nextElement();
                if (r.getID().equals(id)) {
                    // Only the first run with a matching id is removed. An unknown id still saves
                    // and notifies.
                    runs.removeElement(r);
                    break;
                }
            }
            saveDB();
        }
        changed();
    }

    public static synchronized Enumeration getRuns() {
        // Returns a snapshot, so callers can walk it while runs are added or removed.
        return ((Vector)runs.clone()).elements();
    }

    /** A daemon thread that looks for due runs about every 10 s. */
    public static void startScheduler() {
        Thread t = new Thread("Scheduler") {
            public void run() {
                while (true) {
                    Date now = new Date();
                    for (Enumeration e = getRuns(); e.hasMoreElements();) {
                        SchedRun r = (SchedRun)e.nextElement();
                        // A run is due when its date is not after now, so runs already missed fire
                        // on the next pass.
                        if (r.getDate().after(now)) continue;
                        // The run is removed before it starts, so it fires once even if startTask
                        // fails.
                        delRun(r.getID());
                        try {
                            new MgrEngine().startTask(r.getTask(), r.getMachineIDs(), r.getUpdateIDs());
                        } catch (Exception ex) {
                            // A failure is logged and the remaining due runs still start.
                            Util.log(ex);
                        }
                    }
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        };
        // As a daemon thread it does not keep the process running.
        t.setDaemon(true);
        t.start();
    }
}
