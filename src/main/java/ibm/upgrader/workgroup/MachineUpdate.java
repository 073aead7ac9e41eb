/*
 * Holds one update as found on one machine: its id, its text and eleven boolean flags. Each flag
 * has its own getter and setter, and nothing ties the flags together, so a caller can, for
 * example, set selectedApply and selectedRemove together. The object is serializable, so it can be
 * stored along with the machine data. ConsoleTest builds one, marks it for apply and hands it to
 * GroupsDB.addMachineUpdate.
 */
package ibm.upgrader.workgroup;

import java.io.Serializable;

/**
 * An update found on a machine, with its flags and whether it is installed or selected.
 */
public class MachineUpdate implements Serializable {
    private String id, text;
    /**
     * Every flag starts false and changes only through its setter.
     */
    private boolean diskette, removeable, interactive, reboot, ifix, applicable, uninstallable,
            repair, installed, selectedApply, selectedRemove;

    public MachineUpdate(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getID() { return id; }
    public String getText() { return text; }
    public boolean isDiskette() { return diskette; }
    public boolean isRemoveable() { return removeable; }
    public boolean isInteractive() { return interactive; }
    public boolean isReboot() { return reboot; }
    public boolean isIfix() { return ifix; }
    public boolean isApplicable() { return applicable; }
    public boolean isUninstallable() { return uninstallable; }
    public boolean isRepair() { return repair; }
    public boolean isInstalled() { return installed; }
    public boolean isSelectedApply() { return selectedApply; }
    public boolean isSelectedRemove() { return selectedRemove; }

    public void setDiskette(boolean b) { diskette = b; }
    public void setRemoveable(boolean b) { removeable = b; }
    public void setInteractive(boolean b) { interactive = b; }
    public void setReboot(boolean b) { reboot = b; }
    public void setIfix(boolean b) { ifix = b; }
    public void setApplicable(boolean b) { applicable = b; }
    public void setUninstallable(boolean b) { uninstallable = b; }
    public void setRepair(boolean b) { repair = b; }
    public void setInstalled(boolean b) { installed = b; }
    public void setSelectedApply(boolean b) { selectedApply = b; }
    public void setSelectedRemove(boolean b) { selectedRemove = b; }
}
