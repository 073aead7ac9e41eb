/*
 * Worker for one task id: several threads can share one subTasks vector and take subtasks from it
 * until it is empty or StatusDB no longer reports state 1. A discovery asks the agent for its
 * model and OS, loads or fetches that system's update table, and writes each update into GroupsDB
 * and PoolsDB. An apply or remove sends the update to the agent and records the result. Every
 * agent call goes through ask, which also tracks whether the machine is up. Every outcome is
 * written to the machine's log.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.net.Comm;
import ibm.upgrader.tools.Util;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A worker thread of MgrEngine: takes the task's subtasks one at a time, asks the machine's
 * agent and records the answer in GroupsDB, PoolsDB and StatusDB.
 */
class EngineThread extends Thread {
    private String id;
    private Vector subTasks;

    /**
     * The thread takes the group's name and starts itself, so the caller must not call start
     * again.
     */
    EngineThread(ThreadGroup group, String id, Vector subTasks) {
        super(group, group.getName());
        this.id = id;
        this.subTasks = subTasks;
        start();
    }

    /**
     * A subtask whose agent did not answer still returns normally and is counted by incrementTask.
     * Any exception ends this thread's loop and is reported with catchTask.
     */
    public void run() {
        SubTaskDescriptor st;
        try {
            while ((st = next()) != null) {
                if (st.getTask() == MgrEngine.DISCOVER)
                    discover(st.getArg1());
                else
                    applyRemove(st);
                StatusDB.incrementTask(id);
            }
        } catch (Exception e) {
            Util.log(e);
            StatusDB.catchTask(id);
        }
    }

    /** The next subtask; null when none is left or the task is stopped or deleted. */
    private SubTaskDescriptor next() throws InterruptedException {
        // The lock on the shared vector makes each subtask go to exactly one thread. While the
        // state is 2, the thread sleeps 500 ms at a time and keeps holding the lock, so the other
        // threads of the task wait as well.
        synchronized (subTasks) {
            while (StatusDB.getState(id) == 2)
                Thread.sleep(500);
            return StatusDB.getState(id) == 1 && !subTasks.isEmpty() ? (SubTaskDescriptor)subTasks.remove(0) : null;
        }
    }

    private void discover(String mid) throws Exception {
        String reply = ask(mid, "", "Discover", "");
        if (reply == null)
            return;
        Properties p = new Properties(), sys = new Properties();
        // The reply is read as properties text; missing keys give empty model and OS.
        p.load(new StringReader(reply));
        String model = p.getProperty("Model_Number", ""), os = p.getProperty("Operating_System", "");
        sys.put("Model_Number", model);
        sys.put("Operating_System", os);
        // The system type is built from the model and the OS alone, so machines that share both
        // also share one update table.
        SystemProps type = SysPropDB.newSysAttributes(sys);
        UpdateDB db = SysPropDB.getUpdateDB(type);
        // A missing table or an empty one is fetched again.
        if (db == null || !db.getIDs().hasMoreElements()) {
            // one thread at a time fetches a table into the temp folder and stores it
            synchronized (EngineThread.class) {
                // The table is fetched from the "update.server" setting followed by model +
                // ".tab", and is then read from the "docs" folder under the temp folder, for
                // example "<temp>docs/<model>.tab".
                Comm.ftpRequest(SettingsDB.get("update.server") + model + ".tab", WorkGroupMgr.TEMPDIR);
                db = SysPropDB.setUpdateDB(type.toString(), new String(Files.readAllBytes(Paths.get(
                        MgrGlobal.getBaseDir() + WorkGroupMgr.TEMPDIR + "docs", model + ".tab"))));
            }
        }
        Machine m = GroupsDB.getMachine(mid);
        for (Enumeration e = db.getIDs(); e.hasMoreElements();) {
            String uid = (String)e.nextElement(), text = db.get(uid, "Text");
            // The installed state and the user's selections carry over from the previous
            // discovery. The other flags are taken fresh from the table, where any value but
            // "true" counts as false.
            MachineUpdate u = new MachineUpdate(uid, text), old = m.getUpdate(uid);
            if (old != null) {
                u.setInstalled(old.isInstalled());
                u.setSelectedApply(old.isSelectedApply());
                u.setSelectedRemove(old.isSelectedRemove());
            }
            u.setDiskette("true".equals(db.get(uid, "Diskette")));
            u.setRemoveable("true".equals(db.get(uid, "Removeable")));
            u.setInteractive("true".equals(db.get(uid, "Interactive")));
            u.setReboot("true".equals(db.get(uid, "Reboot")));
            u.setIfix("true".equals(db.get(uid, "Ifix")));
            u.setRepair("true".equals(db.get(uid, "Repair")));
            // Every update listed in the table is marked applicable. Uninstallable follows the
            // table's Removeable flag, so that applyRemove can restore Removeable after an apply.
            u.setApplicable(true);
            u.setUninstallable(u.isRemoveable());
            GroupsDB.addMachineUpdate(mid, u);
            PoolsDB.setUpdateText(uid, text);
            // Every discovered update is added to the pool named by getAllPoolName.
            PoolsDB.addUpdateMachine(PoolsDB.getAllPoolName(), uid, mid);
            log(mid, uid, "Discover", "applicable", "Applicable", text);
        }
        // The closing entry uses the model in place of an update id.
        log(mid, model, "Discover", "system", "System", model + " " + os);
    }

    private void applyRemove(SubTaskDescriptor st) {
        String mid = st.getArg1(), uid = st.getArg2();
        boolean apply = st.getTask() == MgrEngine.APPLY;
        String op = apply ? "Apply" : "Remove";
        MachineUpdate u = GroupsDB.getMachine(mid).getUpdate(uid);
        // The body is "uid;reboot;field", for example "U7;true;" followed by the update's Apply or
        // Remove field from SysPropDB.
        String reply = ask(mid, uid, op, uid + ";" + u.isReboot() + ";" + SysPropDB.getUpdateField(uid, op));
        if (reply == null)
            return;
        // Only the trimmed reply "0" means success; any other reply is logged in parentheses after
        // the update text.
        if (!reply.trim().equals("0")) {
            log(mid, uid, op, "failure", "Failure", u.getText() + " (" + reply.trim() + ")");
            return;
        }
        log(mid, uid, op, "success", "Success", u.getText());
        // After an apply, Removeable is restored from Uninstallable; after a remove, the update is
        // marked applicable again. Both selections are cleared, so the update is no longer picked
        // by a later run that takes each machine's selections.
        u.setInstalled(apply);
        if (apply)
            u.setRemoveable(u.isUninstallable());
        else
            u.setApplicable(true);
        u.setSelectedApply(false);
        u.setSelectedRemove(false);
        GroupsDB.addMachineUpdate(mid, u);
    }

    /** The agent's reply; null when it does not answer (the machine is marked down). */
    private String ask(String mid, String uid, String cmd, String body) {
        // Only IOException is caught, and it marks the machine down; any other exception reaches
        // run. A successful call to a machine marked down marks it up again and logs the
        // reconnection.
        Machine m = GroupsDB.getMachine(mid);
        try {
            String reply = (String)Comm.httpRequest(m.getAddress(), cmd, "POST", "", body).content;
            if (!m.isStatusUp()) {
                GroupsDB.setMachineStatus(mid, true);
                log(mid, uid, cmd, "reconnected", "Reconnected", m.getAddress());
            }
            return reply;
        } catch (IOException e) {
            GroupsDB.setMachineStatus(mid, false);
            log(mid, uid, cmd, "lostconnection", "Lost Connection", m.getAddress());
            return null;
        }
    }

    /** A log entry whose result is the log tabs' label of that name. */
    private static void log(String mid, String uid, String op, String result, String def, String desc) {
        // For example, result "success" looks up "logtab.success.label" with "Success" passed as
        // the default.
        GroupsDB.addMachineLog(mid, uid, op, NLSStrings.getString("logtab." + result + ".label", def), desc);
    }
}
