/*
 * No-op receiver of GroupsDB events: a subclass overrides only the methods it needs, and GroupsDB
 * calls every registered adapter after each change is saved, always with ret_code 1. The two
 * overloads of updateAddMachine and of updateDelMachine separate a new or deleted machine from a
 * machine joining or leaving groups.
 */
package ibm.upgrader.workgroup;

import java.util.Vector;

/**
 * Receives GroupsDB change events (ret_code 1 = done). Override the ones needed.
 */
public class GroupsAdapter {
    public void updateAddGroup(int ret_code, String gid, String name, String machineIds) {}
    public void updateEditGroup(int ret_code, String gid, String name, String machineIds) {}
    public void updateDelGroup(int ret_code, String gid) {}
    public void updateAddMachine(int ret_code, String mid, String name, String address, String groupIds) {}
    /**
     * Called by addMachineToGroups with the gids the machine joined.
     */
    public void updateAddMachine(int ret_code, String mid, String groupIds) {}
    public void updateEditMachine(int ret_code, String mid, String name, String address, String groupIds) {}
    public void updateDelMachine(int ret_code, String mid) {}
    /**
     * Called by delMachineFromGroups with the gids the machine left; the machine itself remains.
     */
    public void updateDelMachine(int ret_code, String mid, String groupIds) {}
    public void updateGroups(int ret_code, Groups groups) {}
    public void updateMachineStatus(int ret_code, String mid, int status) {}
    public void updateAddMachineUpdate(int ret_code, String mid, String uid, String text,
                                       boolean isIfix, boolean isAppl, boolean isUninstallable, boolean isRepair) {}
    public void updateAddMachineLog(int ret_code, LogEntry entry) {}
    public void updateAddMachineLog(int ret_code, String mid, Vector entries) {}
    /**
     * An empty indexes vector means all of the machine's entries were removed.
     */
    public void updateDelMachineLog(int ret_code, String mid, Vector indexes) {}
}
