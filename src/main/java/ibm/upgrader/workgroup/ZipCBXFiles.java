package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backs up the database files (base folder + DBDIR) into a zip in BACKUPDIR.
 */
public class ZipCBXFiles {
    private String fileName;

    public ZipCBXFiles(String fileName) {
        this.fileName = fileName;
    }

    /** The backup zip of that name in the backups folder; ".zip" is added when it has no extension. */
    static File backupFile(String name) {
        name = new File(name).getName();
        return new File(MgrGlobal.getBaseDir() + WorkGroupMgr.BACKUPDIR + name + (name.indexOf('.') < 0 ? ".zip" : ""));
    }

    /** -1 on failure, else 0. */
    public int startBackup() {
        try {
            File[] files = new File(MgrGlobal.getBaseDir() + WorkGroupMgr.DBDIR).listFiles();
            File zip = backupFile(fileName);
            zip.getParentFile().mkdirs();
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    out.putNextEntry(new ZipEntry(files[i].getName()));
                    Files.copy(files[i].toPath(), out);
                    out.closeEntry();
                }
            }
            out.close();
            return 0;
        } catch (Exception e) {
            Util.log(e);
            return -1;
        }
    }
}
