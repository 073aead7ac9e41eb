/*
 * Starts the Comm server inside this JVM on a free port once per class. Before each test, it
 * points the base folder at a fresh temporary folder and loads the settings, groups and
 * system-property databases. Each test then sends a command over HTTP and checks the reply text
 * and the files written under the base folder.
 */
package ibm.upgrader.net;

import static org.junit.Assert.*;

import ibm.upgrader.workgroup.*;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommCommandsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private static String address;
    private String base;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        Comm.startServer(port);
        address = "localhost:" + port;
        new PoolsDB();
    }

    @Before
    public void setUp() throws Exception {
        MgrGlobal.setBaseDir(tmp.newFolder("base").getPath());
        base = MgrGlobal.getBaseDir();
        // Creates the database folder before the loads that read from it.
        new File(base + WorkGroupMgr.DBDIR).mkdirs();
        SettingsDB.loadDB();
        GroupsDB.loadDB();
        new SysPropDB();
    }

    /**
     * Posts a command with the given body and returns the response content as a string.
     */
    private String post(String cmd, String body) throws IOException {
        return (String)Comm.httpRequest(address, cmd, "POST", "", body).content;
    }

    /**
     * Reads a file given by a path relative to the base folder, decoded as UTF-8.
     */
    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(base + path).toPath()), "UTF-8");
    }

    @Test
    public void getUpdateInfo() throws Exception {
        File readme = tmp.newFile("UpgradeReadme.html");
        Files.write(readme.toPath(), "<p>U1</p>".getBytes("UTF-8"));
        // Records, for model 8641, a U1.Doc-Files entry pointing at the readme. GetUpdateInfo
        // copies that readme into MGRDIR/U1/docs and replies with the relative path. An update
        // with no entry gets the help page path instead.
        SysPropDB.setUpdateDB("{Model_Number=8641}", "U1.Doc-Files=" + readme.toURI() + "\n");
        String path = post("GetUpdateInfo", "U1");
        assertEquals(WorkGroupMgr.MGRDIR + "U1" + File.separator + "docs" + File.separator + "UpgradeReadme.html", path);
        assertEquals("<p>U1</p>", read(path));
        assertEquals("help" + File.separator + "NoReadme.html", post("GetUpdateInfo", "U2"));
    }

    @Test
    public void getIcon() throws Exception {
        // GetIcon replies with the path of an icon that already exists under the update's
        // recognizers folder, and with "FALSE" when there is none.
        File icon = new File(base + WorkGroupMgr.MGRDIR + "U1" + File.separator + "recognizers" + File.separator + "UpgradeIcon.gif");
        icon.getParentFile().mkdirs();
        icon.createNewFile();
        assertEquals(icon.getPath(), post("GetIcon", "U1"));
        assertEquals("FALSE", post("GetIcon", "U2"));
    }

    @Test
    public void backupData() throws Exception {
        // BackupData zips the group and system-property databases into BACKUPDIR under the given
        // name plus ".zip".
        assertEquals("TRUE", post("BackupData", "b1"));
        ZipFile zip = new ZipFile(base + WorkGroupMgr.BACKUPDIR + "b1.zip");
        assertNotNull(zip.getEntry("Groups.cbx"));
        assertNotNull(zip.getEntry("SysProp.cbx"));
        zip.close();
    }

    @Test
    public void restoreData() throws Exception {
        // With an empty body, RestoreData lists the backup files, each followed by ";". With no
        // backups the list is empty.
        assertEquals("", post("RestoreData", ""));
        post("BackupData", "b1");
        GroupsDB.addGroup("Late", "");
        SysPropDB.setUpdateDB("{Model_Number=1}", "U9.Doc-Files=file:/late\n");
        assertEquals("b1.zip;", post("RestoreData", ""));
        // Restoring b1 discards the "Late" group and the U9 doc entry that were added after the
        // backup. An unknown backup name gets "FALSE".
        assertEquals("TRUE", post("RestoreData", "b1"));
        for (Enumeration e = GroupsDB.getGroups(); e.hasMoreElements();)
            assertNotEquals("Late", ((MachineGroup)e.nextElement()).getName());
        assertEquals("", SysPropDB.getDocFiles("U9"));
        assertEquals("FALSE", post("RestoreData", "nosuch"));
    }

    @Test
    public void writeTempFile() throws Exception {
        // The body is the file name, a ";", then the content. The file is written under TEMPDIR.
        assertEquals("TRUE", post("WriteTempFile", "name.txt;hello"));
        assertEquals("hello", read(WorkGroupMgr.TEMPDIR + "name.txt"));
    }

    @Test
    public void getSendsFilesOfTheBaseFolderOnly() throws Exception {
        post("WriteTempFile", "a.txt;hi");
        // GET serves files by path relative to the base folder. A path that climbs out with ".."
        // and a path to a missing file both make the request throw IOException.
        assertEquals("hi", Comm.httpRequest(address, "temp/a.txt", "GET", "", "").content);
        Files.write(new File(tmp.getRoot(), "secret").toPath(), "s".getBytes());
        for (String path : new String[] {"temp/../../secret", "temp/none.txt"}) {
            try {
                Comm.httpRequest(address, path, "GET", "", "");
                fail(path);
            } catch (IOException expected) {
            }
        }
    }
}
