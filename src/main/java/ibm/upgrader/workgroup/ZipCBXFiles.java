package ibm.upgrader.workgroup;

/** Backs up the database files into a zip (skeleton). */
public class ZipCBXFiles {
    public ZipCBXFiles(String fileName) { }
    public int startBackup() { return 0; }
}
