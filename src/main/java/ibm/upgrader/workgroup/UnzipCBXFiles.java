package ibm.upgrader.workgroup;

/** Restores the database files from a zip (skeleton). */
public class UnzipCBXFiles {
    public UnzipCBXFiles(String fileName) { }
    public int startRestore() { return 0; }
}
