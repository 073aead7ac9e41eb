package ibm.upgrader.workgroup;

import com.ibm.NetFinity.upgrader.net.NFServiceNode;
import com.ibm.NetFinity.util.NFToolsImpl;

import ibm.upgrader.gui.WorkGroupMgrApp;
import ibm.upgrader.net.Comm;
import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.tools.Util;

import java.io.File;
import java.io.IOException;

/**
 * The Workgroup Manager program; with -client it is a machine's agent.
 */
public class WorkGroupMgr {
    /** Folders under the base folder, each ending in a separator. */
    public static final String DBDIR = "cbx" + File.separator;
    public static final String MGRDIR = "updates" + File.separator;
    public static final String BACKUPDIR = "backups" + File.separator;
    public static final String TEMPDIR = "temp" + File.separator;

    /** Arguments: [-client] [-base folder] (or -Dbase=folder; default the working folder). */
    public static void main(String[] args) throws IOException {
        String base = System.getProperty("base");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-client"))
                MgrGlobal.setClient(true);
            else if (args[i].equals("-base") && i + 1 < args.length)
                base = args[++i];
        }
        if (base != null)
            MgrGlobal.setBaseDir(base);
        String[] dirs = {DBDIR, MGRDIR, BACKUPDIR, TEMPDIR};
        for (int i = 0; i < dirs.length; i++)
            new File(MgrGlobal.getBaseDir() + dirs[i]).mkdirs();

        SettingsDB.loadDB();
        GroupsDB.loadDB();
        new PoolsDB();
        new SysPropDB();
        SchedDB.loadDB();
        try {
            NFToolsImpl.clientSvcNode = new NFServiceNode("WorkGroupMgr");
        } catch (Exception e) {
            Util.log(e);
        }
        Comm.startServer(Integer.parseInt(SettingsDB.get("port")));
        Util.log((MgrGlobal.isClient() ? "Agent" : "Workgroup Manager") + " serving on port " + SettingsDB.get("port")
                 + ", base folder " + MgrGlobal.getBaseDir());
        if (!MgrGlobal.isClient()) {
            // the console's strings: CBX.properties on the class path, else CBX from the manager
            new NLSStrings("CBX");
            SchedDB.startScheduler();
            WorkGroupMgrApp.openConsole();
        }
    }
}
