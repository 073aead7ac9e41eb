/*
 * Keeps task status in static memory, keyed by string ids handed out in order: "1", "2" and so on.
 * Every change first updates the StatusRecord and then calls the StatusAdapters on a clone of the
 * listener Vector. A listener can therefore add or remove listeners while it is being called.
 * Queries give 0 or "" for an unknown id. Deleting a task tells the listeners before the record is
 * dropped, so afterwards getState is 0 and no longer 4.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.gui.StatusGUIImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The tasks' status, in memory only. Listeners are called after each change, outside any lock;
 * a new task is announced with its target's machine names.
 */
public class StatusDB {
    private static Hashtable tasks = new Hashtable();
    private static Vector listeners = new Vector();
    /**
     * This counter is read and bumped only inside addTask's lock on tasks, so two threads never
     * get the same id.
     */
    private static int nextId = 1;

    public static String addTask(String threadGroupName, String name, String target, int total) {
        String id;
        synchronized (tasks) {
            id = Integer.toString(nextId++);
            tasks.put(id, new StatusRecord(id, threadGroupName, name, target, total));
        }
        // Listeners get the target after StatusGUIImpl.returnPretty, while the record keeps the
        // raw string. ConsoleTest expects the status log to show the machine's name, not its id.
        for (Enumeration e = ((Vector)listeners.clone()).elements(); e.hasMoreElements();)
            ((StatusAdapter)e.nextElement()).updateAddTask(1, id, threadGroupName, name, StatusGUIImpl.returnPretty(target), total);
        return id;
    }

    public static void incrementTask(String id) {
        StatusRecord r = (StatusRecord)tasks.get(id);
        if (r == null)
            return;
        synchronized (r) {
            // Worked example with total 2: the first call sets done to 1, and state stays as it
            // was. The second call sets done to 2, which makes state 5. With total 0, the first
            // call already completes the task. The increment callback fires on every call,
            // including calls made after completion.
            if (++r.done >= r.getTotal())
                r.state = 5;
        }
        fire(5, id);
    }

    /** A failure stops the task; the listeners are told it is in error. */
    public static void catchTask(String id) {
        StatusRecord r = (StatusRecord)tasks.get(id);
        // An unknown id still fires updateCatchTask, unlike change. The state it sets, 3, is the
        // same as stopped.
        if (r != null)
            r.state = 3;
        fire(6, id);
    }

    public static void resumeTask(String id) { change(id, 1); }
    public static void suspendTask(String id) { change(id, 2); }
    public static void stopTask(String id) { change(id, 3); }

    public static void delTask(String id) {
        // Listeners get updateDelTask while the record is still in the table with state 4. Only
        // after that is it removed.
        change(id, 4);
        tasks.remove(id);
    }

    private static void change(String id, int state) {
        StatusRecord r = (StatusRecord)tasks.get(id);
        // An unknown id makes no callback at all.
        if (r == null)
            return;
        r.state = state;
        fire(state, id);
    }

    /** what: a state 1-4 for its callback, 5 increment, 6 catch. */
    private static void fire(int what, String id) {
        for (Enumeration e = ((Vector)listeners.clone()).elements(); e.hasMoreElements();) {
            StatusAdapter l = (StatusAdapter)e.nextElement();
            switch (what) {
                case 1: l.updateResumeTask(1, id); break;
                case 2: l.updateSuspendTask(1, id); break;
                case 3: l.updateStopTask(1, id); break;
                case 4: l.updateDelTask(1, id); break;
                case 5: l.updateIncrementTask(1, id); break;
                default: l.updateCatchTask(1, id);
            }
        }
    }

    /** 0 for an unknown task. */
    public static int getState(String id) {
        StatusRecord r = (StatusRecord)tasks.get(id);
        return r == null ? 0 : r.getState();
    }

    public static int getPercent(String id) {
        StatusRecord r = (StatusRecord)tasks.get(id);
        if (r == null)
            return 0;
        // Integer division rounds down: done 1 of total 3 gives 33. A total of 0 counts as 100
        // rather than dividing by zero.
        return r.getTotal() == 0 ? 100 : r.getDone() * 100 / r.getTotal();
    }

    public static String getTarget(String id) {
        StatusRecord r = (StatusRecord)tasks.get(id);
        return r == null ? "" : r.getTarget();
    }

    public static String getName(String id) {
        StatusRecord r = (StatusRecord)tasks.get(id);
        return r == null ? "" : r.getName();
    }

    public static Enumeration getTasks() {
        // Enumerates a clone, so tasks added or deleted later do not change what the caller walks.
        return ((Hashtable)tasks.clone()).elements();
    }

    public static void addStatusListener(StatusAdapter listener) {
        listeners.addElement(listener);
        // The new listener gets its snapshot at once, on the registering thread, before any later
        // event.
        listener.updateStatus((Hashtable)tasks.clone());
    }
}
