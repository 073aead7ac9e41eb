package ibm.upgrader.workgroup;

import ibm.upgrader.net.Comm;
import ibm.upgrader.recognizer.Recognizer;
import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * This class runs commands for the Managers.
 */

public class MgrEngine   {

    private String          m_newLevel         = "";

    static boolean          DLLs_loaded      = false;
    private Properties      returnProperties = new Properties();
    private String          returnMgrString  = new String();
    private String      m_readmeFile;

    // Threads to support processing commands
    int max_act_threads=10;
    boolean isClientAction;
    EngineThread[] act;
    ThreadGroup engine_thg;
    String engine_id;
    // requestor is who to send return info to
    String request_mgr_id="";               

    public static final int DISCOVER = 1, APPLY = 2, REMOVE = 3;

    /**
     * Starts a task on the machines: one subtask per machine (DISCOVER) or per machine and
     * update (APPLY/REMOVE; updateIds null = the updates selected on each machine, else the
     * "machineId:updateId" pairs listed). A machine no longer in GroupsDB is left out.
     * Returns the StatusDB task id at once.
     */
    public String startTask(int task, Vector machineIds, Vector updateIds) {
        String name = task == DISCOVER ? "Discover Updates" : task == APPLY ? "Apply Updates" : "Remove Updates";
        String target = "";
        Vector found = new Vector();
        for (Enumeration e = machineIds.elements(); e.hasMoreElements();) {
            String mid = (String)e.nextElement();
            if (GroupsDB.getMachine(mid) == null)
                continue;
            target += " " + mid;
            if (task == DISCOVER)
                found.addElement(new String[] {mid, null});
            else for (Enumeration ue = GroupsDB.getMachine(mid).getUpdates(); ue.hasMoreElements();) {
                MachineUpdate u = (MachineUpdate)ue.nextElement();
                boolean can = task == APPLY ? u.isApplicable() && !u.isInstalled() : u.isInstalled() && u.isRemoveable();
                if (updateIds == null ? (task == APPLY ? u.isSelectedApply() : u.isSelectedRemove())
                                      : can && updateIds.contains(mid + ":" + u.getID()))
                    found.addElement(new String[] {mid, u.getID()});
            }
        }
        engine_thg = new ThreadGroup(name);
        engine_id = StatusDB.addTask(engine_thg.getName(), name, target, found.size());
        Vector subTasks = new Vector();
        for (Enumeration e = found.elements(); e.hasMoreElements();) {
            String[] f = (String[])e.nextElement();
            subTasks.addElement(new SubTaskDescriptor(request_mgr_id, task, f[0], f[1], engine_id));
        }
        if (subTasks.isEmpty())
            StatusDB.incrementTask(engine_id);
        act = new EngineThread[Math.min(max_act_threads, subTasks.size())];
        for (int i = 0; i < act.length; i++)
            act[i] = new EngineThread(engine_thg, engine_id, subTasks);
        return engine_id;
    }

    /** Agent command: runs the recognizer SystemRecognizer, returns its properties as text. */
    public static String runClientDiscover(String body) {
        try {
            Properties p = ((Recognizer)Class.forName("SystemRecognizer").getDeclaredConstructor().newInstance()).run();
            StringWriter w = new StringWriter();
            p.store(w, null);
            return w.toString();
        } catch (Exception e) {
            Util.log(e);
            return null;
        }
    }

    /** Agent command, body "updateId;reboot;command line": returns its exit status. */
    public static String runClientApply(String body) {
        return runClientCommand(body, true);
    }

    public static String runClientRemove(String body) {
        return runClientCommand(body, false);
    }

    private static String runClientCommand(String body, boolean apply) {
        String[] f = body.split(";", 3);
        try {
            int rc = new ProcessBuilder("sh", "-c", f[2]).inheritIO().start().waitFor();
            if (apply && rc == 0 && f[1].equals("true"))
                new RebootThread();
            return Integer.toString(rc);
        } catch (Exception e) {
            Util.log(e);
            return "-1";
        }
    }

    /**
    * Call RunMgr command: Get readme information.
    * first token is command
    * second token is the update ID
    */
    public static String runMgrGetUpdateInfo(String reqCmd, String requestor) {
        
            String relativePath="";
            String readmeDownloadFile="";
            StringTokenizer tokenObj;

            // reqCmd is expected to be in the format of
            //   "GetUpdateInfo <updateId>"
            tokenObj = new StringTokenizer(reqCmd, " ");
            String cmd = tokenObj.nextToken();

            if(!cmd.equalsIgnoreCase("GetUpdateInfo")) {
                Util.log("ERROR:: MgrEngine.runMgrGetUpdateInfo: cmd="+reqCmd+","+"mgr="+requestor);
                return null;
            }

            String updateId = tokenObj.nextToken();

            if (isInMgrDir(updateId)) {
                // calls ftpRequest to get the information
                getReadme(updateId);

                // get download file name
                readmeDownloadFile = readmeFile(updateId);
            }

            // an empty name means no readme was found
            if (readmeDownloadFile.equals(""))
                relativePath = "";
            else
                relativePath = readmeDownloadFile.substring(MgrGlobal.getBaseDir().length(),readmeDownloadFile.length());

            // Return readme path, NoReadme.html if nothing else.
            if (relativePath.equals(""))
                readmeDownloadFile = "help" + File.separator + "NoReadme.html";
            else
                readmeDownloadFile = relativePath;

           return readmeDownloadFile;
    }

    /**
      * Gets the custom icon for one of the managed updates per client request.
      */
    public static String runMgrGetIcon(String reqCmd, String requestor) {
        String              result="";
        String              iconPath="";
        StringTokenizer tokenObj;

        // reqCmd is expected to be in the format of
        //   "GetIcon <updateId>"
        tokenObj = new StringTokenizer(reqCmd, " ");
        String cmd = tokenObj.nextToken();

        if(!cmd.equalsIgnoreCase("GetIcon")) {
            Util.log("ERROR:: MgrEngine.runMgrGetIcon: cmd="+reqCmd+","+"mgr="+requestor);
            return null;
        }

        String updateId = tokenObj.nextToken();

        if (!isInMgrDir(updateId))
            return "FALSE";

        // build path-name
        iconPath= MgrGlobal.getBaseDir()+
                  WorkGroupMgr.MGRDIR+
                  updateId +
                  File.separator+
                  "recognizers" +
                  File.separator +
                  "UpgradeIcon.gif";

        File iconFile = new File(iconPath);
        if (iconFile.exists())
            result = iconPath;
        else
            result = "FALSE";

        return result;
    }

    /**
      * Backs up Manager Databases per client request.
      */
    public static String runMgrBackupData(String reqCmd, String requestor) {
        ZipCBXFiles zipFiles;
        String msg="";

        StringTokenizer tokenObj = new StringTokenizer(reqCmd, " ");
        String cmd = tokenObj.nextToken();

        if(!cmd.equalsIgnoreCase("BackupData")) {
            Util.log("ERROR:: MgrEngine.runMgrBackupData: cmd="+reqCmd+","+"mgr="+requestor);
            return null;
        }

        // second token is backup filename
        String fileName = tokenObj.nextToken();

        GroupsDB.saveDB();
        PoolsDB.saveDB();
        SchedDB.saveDB();
        SettingsDB.saveDB();
        SysPropDB.save();

        zipFiles = new ZipCBXFiles(fileName);

        if (zipFiles.startBackup() == -1)
            msg = "FALSE";
        else
            msg = "TRUE";

        return msg;
    }

    /**
      * Restores Upgrader database per client request.
      */
    public static String runMgrRestoreData(String cmdParms, String mgrId) {
		String msg="";

		StringTokenizer tokenObj = new StringTokenizer(cmdParms, " ");
		String cmd = tokenObj.nextToken();

		if(!cmd.equalsIgnoreCase("RestoreData")) {
			Util.log("ERROR:: MgrEngine.runMgrRestoreData: cmd="+cmdParms+","+"mgr="+mgrId);
			return null;
		}		

		// filename being restored
		String filename="";

		// check to see if filename was passed
		if (tokenObj.hasMoreTokens())	{
			filename = tokenObj.nextToken(); // get zip file name	
		}
		if (filename.trim().length()==0)	{
			// list available backups.

			File cbxDir = new File(MgrGlobal.getBaseDir()+WorkGroupMgr.BACKUPDIR);
			if (cbxDir.exists() && cbxDir.isDirectory()) {
				// read list of backup files

				String[] cbxFiles = cbxDir.list();
				// pack list of names
				String fileList="";
				for (int i=0; i < cbxFiles.length; i++)
					fileList += cbxFiles[i]+";";
				return (fileList);
			}

			// file doesn't exist?
			return "";	
		}
		
        UnzipCBXFiles unzipFiles = new UnzipCBXFiles(filename);
        if (unzipFiles.startRestore() == -1)
            msg = "FALSE";
        else {
            // reload the DBs
            GroupsDB.loadDB();
            PoolsDB.loadDB();
            SchedDB.loadDB();
            SettingsDB.loadDB();
            new SysPropDB(); // reloads SysPropDB (load() only returns it)

            msg = "TRUE";
        }

        return msg;
     }


    /**
      * Writes file contents of client and creates a temporary file.
      */
    public static String runMgrWriteTempFile(String reqCmd, String requestor) {
        String msg="";
        String fileName = "";

        StringTokenizer tokenObj = new StringTokenizer(reqCmd, " ");
        String cmd = tokenObj.nextToken();

        if(!cmd.equalsIgnoreCase("WriteTempFile")) {
            Util.log("ERROR:: MgrEngine.runMgrWriteTempFile: cmd="+reqCmd+","+"mgr="+requestor);
            return null;
        }

        try{
            // this will be just the filename.
            if (tokenObj.hasMoreTokens()) {
                fileName = tokenObj.nextToken();

                // find end of name
                int sIdx = fileName.indexOf(';');
                if (sIdx != -1) {
                    // keep only the last path element so the file stays in the temp dir
                    String name = new File(fileName.substring(0, sIdx)).getName();
                    String buf = reqCmd.substring(reqCmd.indexOf(';')+1);

                    File tempDir = new File(MgrGlobal.getBaseDir()+WorkGroupMgr.TEMPDIR);

                    if(!tempDir.exists())
                        if(!tempDir.mkdir())
                            return "FALSE";

                    try (FileOutputStream fos = new FileOutputStream(tempDir.getAbsolutePath()+File.separator+name)) {
                        fos.write(buf.getBytes());
                        fos.flush();
                    } catch(Exception e)  {
                        Util.log(e);
                        return "FALSE";
                    }
                }
            }

            msg = "TRUE";

            Util.log("Engine.writeTempFile");
        } catch(Exception e) {
            Util.log("RestoreData:writeTempFile:"+e);
            Util.log(e);
            msg = "FALSE";
        }

        return msg;
    }


    private static boolean isInMgrDir(String id) {
        try {
            File base = new File(MgrGlobal.getBaseDir() + WorkGroupMgr.MGRDIR).getCanonicalFile();
            File dir = new File(base, id).getCanonicalFile();
            return dir.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            Util.log(e);
            return false;
        }
    }

    private static void getReadme(String id){
        Util.log("Downloading readme information for " + id);
         String readmeDownload = SysPropDB.getDocFiles(id);

         Util.log("FTP list for " + id + " readme is:" +
            readmeDownload);

         String targetDir = WorkGroupMgr.MGRDIR + id + File.separator;

         try {
                Comm.ftpRequest(readmeDownload, targetDir);
         } catch (Exception ex1) {
                Util.log(ex1);
         }

    }

    private static String readmeFile(String id){

        Util.log("Looking for " + id +  " readme.");

        // look for an html file 1st, then a txt file
        String tmp= MgrGlobal.getBaseDir()+ WorkGroupMgr.MGRDIR +
                                      id  + File.separator + "docs"+File.separator+"UpgradeReadme";
        if (new File(tmp+".html").exists())
            return (tmp+".html");
        else if (new File(tmp+".htm").exists())
            return (tmp+".htm");
        else if (new File(tmp+".txt").exists())
            return (tmp+".txt");
        else
            return "";  // no readme

    }

}
