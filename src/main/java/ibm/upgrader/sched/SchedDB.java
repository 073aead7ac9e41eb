package ibm.upgrader.sched;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/** The scheduled runs (skeleton). */
public class SchedDB {
    public static void loadDB() { }
    public static void saveDB() { }
    public static String addRun(int task, Vector machineIds, Vector updateIds, Date when) { return null; }
    public static void delRun(String id) { }
    public static Enumeration getRuns() { return null; }
    public static void startScheduler() { }
}
