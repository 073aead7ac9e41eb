/*
 * Loads the SystemRecognizer class from the default package by name and runs it against a machine
 * described in a properties file. The file is named through "sysinfo.description", and registry
 * data is kept in a temporary folder named through "nftools.registry". The tests check the
 * Properties the recognizer returns, for a normal run and for a run where the system service fails
 * to start.
 */
package ibm.upgrader.recognizer;

import static org.junit.Assert.*;

import ibm.upgrader.tools.Tools;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RecognizerJobTest {
    @Before
    public void setUp() throws Exception {
        File dir = Files.createTempDirectory("rec").toFile();
        System.setProperty("nftools.registry", dir + "/reg");
        File desc = new File(dir, "machine.properties");
        // The doubled backslashes survive Java string escaping and are then read by properties
        // parsing, so the recognizer sees C:\WINNT.
        Files.writeString(desc.toPath(), "machine.type=8674\nmachine.model=42U\nbios.version=KME112A\nbios.date=03/15/2001\n"
                + "serial.number=78A1234\nwindows.directory=C:\\\\WINNT\n");
        System.setProperty("sysinfo.description", desc.getPath());
        // The syslevel file literally has "R:\" in its name, and the registry Directory value
        // points at the same prefix, so the recognizer finds it through that setting.
        Files.writeString(new File(dir, "R:\\syslevel.ibm").toPath(), "PRE1234XYZ\n");
        Tools.setRegData("HKEY_LOCAL_MACHINE", "SOFTWARE\\IBM\\Upgrader\\Misc\\SystemRecognizer", "Directory", dir + "/R:\\");
    }

    @After
    public void tearDown() {
        // Clears the flags so a forced failure does not carry into the next test.
        System.clearProperty("sysinfo.fail");
        System.clearProperty("sysinfo.description");
    }

    private Properties recognize() throws Exception {
        return ((Recognizer) Class.forName("SystemRecognizer").getDeclaredConstructor().newInstance()).run();
    }

    @Test
    public void recognizesTheDescribedMachine() throws Exception {
        Properties p = recognize();
        // The model number joins machine type and model, so 8674 plus 42U gives 867442U.
        assertEquals("867442U", p.get("Model_Number"));
        assertEquals("KME112A", p.get("BIOS_Version"));
        // The date 03/15/2001 is expected to come back split into parts, with the month as 3 and
        // no leading zero.
        assertEquals("3/15/2001", p.get("BIOS_Month") + "/" + p.get("BIOS_Day") + "/" + p.get("BIOS_Year"));
        assertEquals("78A1234", p.get("Serial_Number"));
        assertEquals("NT", p.get("Operating_System"));
        assertEquals(System.getProperty("os.version"), p.get("OS_Version"));
        assertEquals("C:\\WINNT", p.get("OS_Path"));
        // The boot drive is the drive letter of the Windows directory.
        assertEquals("C", p.get("OS_BootDrive"));
        assertEquals("PRE1234", p.get("Preload_Version"));
        assertEquals("1", p.get("result"));
    }

    @Test
    public void serviceThatDoesNotStart() throws Exception {
        // Makes the system information service fail to start. The result is still "1", but the
        // operating system is missing and the message says so.
        System.setProperty("sysinfo.fail", "true");
        Properties p = recognize();
        assertTrue(((String) p.get("message")).contains("did not start"));
        assertNull(p.get("Operating_System"));
        assertEquals("1", p.get("result"));
    }
}
