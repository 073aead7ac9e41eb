package ibm.upgrader.workgroup;

import java.io.File;

/**
 * The Workgroup Manager program; with -client it is a machine's agent.
 */
public class WorkGroupMgr {
    /** Folders under the base folder, each ending in a separator. */
    public static final String DBDIR = "cbx" + File.separator;
    public static final String MGRDIR = "updates" + File.separator;
    public static final String BACKUPDIR = "backups" + File.separator;
    public static final String TEMPDIR = "temp" + File.separator;
}
