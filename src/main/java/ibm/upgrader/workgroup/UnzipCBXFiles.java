/*
 * Restores a backup. It opens the zip that ZipCBXFiles.backupFile names, so the backup folder and
 * the ".zip" rule match the backup side. It then creates the database folder and copies each entry
 * into it, replacing files of the same name. Any exception is logged and gives -1, and the zip is
 * closed even when an entry fails. Entries copied before a failing one stay written.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Restores the database files (base folder + DBDIR) from a backup zip made by ZipCBXFiles.
 */
public class UnzipCBXFiles {
    private String fileName;

    public UnzipCBXFiles(String fileName) {
        this.fileName = fileName;
    }

    /** -1 when the backup is missing or unreadable, else 0. Entries with a path are refused. */
    public int startRestore() {
        try {
            ZipFile zip = new ZipFile(ZipCBXFiles.backupFile(fileName));
            File dir = new File(MgrGlobal.getBaseDir() + WorkGroupMgr.DBDIR);
            dir.mkdirs();
            try {
                for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                    ZipEntry entry = (ZipEntry)e.nextElement();
                    String name = entry.getName();
                    // A name holding either separator, or starting with "..", stops the whole
                    // restore with -1. For example, "cbx/Settings.cbx" is refused, while
                    // "Settings.cbx" is copied into the database folder.
                    if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.startsWith(".."))
                        throw new IOException("bad entry " + name);
                    InputStream in = zip.getInputStream(entry);
                    Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    in.close();
                }
            } finally {
                zip.close();
            }
            return 0;
        } catch (Exception e) {
            Util.log(e);
            return -1;
        }
    }
}
