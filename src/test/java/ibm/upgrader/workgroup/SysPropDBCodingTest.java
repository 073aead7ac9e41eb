/*
 * Checks that a documentation file list with a non-ASCII character and commas comes back unchanged
 * from SysPropDB, both at once and after a new instance reloads it from the database folder under
 * a temporary base directory.
 */
package ibm.upgrader.workgroup;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SysPropDBCodingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The serialized table holds bytes >= 0x80 and commas: it must survive storing, saving and reloading. */
    @Test
    public void updateTableRoundTrip() throws Exception {
        MgrGlobal.setBaseDir(tmp.getRoot().getPath());
        new File(MgrGlobal.getBaseDir() + WorkGroupMgr.DBDIR).mkdirs();
        new SysPropDB();
        String docs = "file:/d/r\u00e9adme.html;file:/d/notes,v2.txt";
        SysPropDB.setUpdateDB("{Model_Number=8641}", "U1.Text=Fix, with commas, and more\nU1.Reboot=true\nU1.Doc-Files=" + docs + "\n");
        assertEquals(docs, SysPropDB.getDocFiles("U1"));
        // A fresh instance must read the table back, so this checks the saved form and not only
        // memory.
        new SysPropDB();
        assertEquals(docs, SysPropDB.getDocFiles("U1"));
        assertEquals("", SysPropDB.getDocFiles("U2"));
    }
}
