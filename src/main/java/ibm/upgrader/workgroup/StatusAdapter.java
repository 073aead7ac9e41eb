/*
 * A do-nothing base for StatusDB listeners, so a subclass overrides only the callbacks it needs.
 * Every callback StatusDB makes passes 1 as ret_code. updateStatus receives a copy of all tasks at
 * registration.
 */
package ibm.upgrader.workgroup;

import java.util.Hashtable;

/**
 * Receives StatusDB change events (ret_code 1 = done). Override the ones needed.
 */
public class StatusAdapter {
    public void updateAddTask(int ret_code, String id, String threadGroupName, String name, String target, int total) {}
    public void updateStatus(Hashtable tasks) {}
    public void updateIncrementTask(int ret_code, String id) {}
    public void updateDelTask(int ret_code, String id) {}
    public void updateSuspendTask(int ret_code, String id) {}
    public void updateResumeTask(int ret_code, String id) {}
    public void updateStopTask(int ret_code, String id) {}
    public void updateCatchTask(int ret_code, String id) {}
}
