/*
 * Checks two things: that a single DeliverAllPackets call fills every collector, and which folder
 * NFSysInfoImpl.filePath picks for a file. Packets are built as a two-byte id followed by each
 * field written by DataOutputStream.writeUTF. The second test sets nftools.registry to a temporary
 * path, then covers four cases: a folder stored in the registry, a default folder, a file found
 * somewhere else, and a file found nowhere.
 */
package com.ibm.NetFinity.sysinfo;

import static org.junit.Assert.*;

import com.tivoli.twg.libs.Command;

import ibm.upgrader.tools.RegOpenKeyException;
import ibm.upgrader.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SysInfoCollectorTest {
    /**
     * Each filePath type (T1 to T4) keeps its "Directory" value under this key plus the type name.
     */
    private static final String KEY = "SOFTWARE\\IBM\\Upgrader\\Misc\\";

    /**
     * Example: packet(PacketIDs.VPD, "78A1234") is 2 id bytes, then 2 length bytes, then 7
     * characters, so 11 bytes in all.
     */
    private static byte[] packet(int id, String... fields) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeShort(id);
        for (String f : fields) {
            out.writeUTF(f);
        }
        return b.toByteArray();
    }

    @Test
    public void packetsReachEachCollector() throws Exception {
        Command cmd = new Command(0x0201);
        // This packet's id is not one of the PacketIDs used here, and the one-byte parameter at
        // the end is also mixed in. The test still expects delivery to return true.
        cmd.AddOutputParm(packet(0x0999, "unknown"));
        cmd.AddOutputParm(packet(PacketIDs.SYSTEM, "8674", "42U", "KME112A", "12/31/1999"));
        cmd.AddOutputParm(packet(PacketIDs.VPD, "78A1234"));
        cmd.AddOutputParm(packet(PacketIDs.WIN32, "4.0", "D:\\WINNT"));
        cmd.AddOutputParm(packet(PacketIDs.OS2, "4.5", "E"));
        cmd.AddOutputParm(new byte[] { 1 });
        // The collectors are made only after the Command is built, and only sys delivers. Even so,
        // the assertions expect vpd, win and os2 to hold data, so the delivered data is visible to
        // every instance.
        SystemDataCollector sys = new SystemDataCollector();
        VPDCollector vpd = new VPDCollector();
        Win32Collector win = new Win32Collector();
        OS2Collector os2 = new OS2Collector();
        assertTrue(sys.DeliverAllPackets(cmd));
        assertEquals("8674/42U/KME112A", sys.mach_type().mach_type() + "/" + sys.mach_type().model_number() + "/" + sys.mach_type().build_id());
        assertEquals(12, sys.bios_month());
        assertEquals(31, sys.bios_day());
        assertEquals(1999, sys.bios_year());
        assertEquals("78A1234", vpd.ManualSerialNumber());
        assertEquals("4.0 D:\\WINNT", win.Win32Version() + " " + win.Win32WindowsDirectory());
        assertEquals("4.5 E", os2.OS2Version() + " " + os2.OS2BootDrive());

        // a new bundle replaces the old one; a missing date gives 0
        cmd = new Command(0x0201);
        cmd.AddOutputParm(packet(PacketIDs.SYSTEM, "8674", "42U", "KME112A", ""));
        // A new bundle with only a SYSTEM packet, delivered by a fresh collector, changes what the
        // old sys reads. The other three then report no data.
        new SystemDataCollector().DeliverAllPackets(cmd);
        assertEquals(0, sys.bios_month());
        assertTrue(sys.HasData());
        assertFalse(vpd.HasData() || win.HasData() || os2.HasData());
    }

    @Test
    public void filePathBranches() throws Exception {
        File dir = Files.createTempDirectory("path").toFile();
        System.setProperty("nftools.registry", dir + "/reg");
        // Where backslash is not a path separator, this makes one file literally named
        // "R:\syslevel.ibm" inside dir.
        Files.writeString(new File(dir, "R:\\syslevel.ibm").toPath(), "x");
        NFSysInfoImpl s = new NFSysInfoImpl();

        // The stored folder followed by "syslevel.ibm" names exactly the file made above. So
        // filePath returns the registry value and ignores the default "Z:/".
        Tools.setRegData("HKEY_LOCAL_MACHINE", KEY + "T1", "Directory", dir + "/R:\\");
        assertEquals(dir + "/R:\\", s.filePath("syslevel.ibm", "T1", "Z:/"));

        File local = new File("Q" + System.nanoTime() + ":\\syslevel.ibm");
        try {
            Files.writeString(local.toPath(), "x");
            // Example: a file named "Q123:\syslevel.ibm" gives def "Q123:\". The default is passed
            // in as "Q123:/" and expected back with the backslash, because the file exists
            // relative to the working folder.
            String def = local.getName().substring(0, local.getName().indexOf('\\') + 1);
            assertEquals(def, s.filePath("syslevel.ibm", "T2", def.replace('\\', '/')));
        } finally {
            local.delete();
        }

        // "sh" is in neither the registry folder nor "Z:/", yet a folder comes back. With its last
        // character removed, that folder must hold sh, and the same value must now be stored for
        // T3.
        String found = s.filePath("sh", "T3", "Z:/");
        assertTrue(new File(found.substring(0, found.length() - 1), "sh").isFile());
        assertEquals(found, Tools.getRegData("HKEY_LOCAL_MACHINE", KEY + "T3", "Directory"));

        // With the file found nowhere, filePath returns nothing and stores no value. Reading T4
        // must therefore throw RegOpenKeyException.
        assertEquals("", s.filePath("no-such-file.ibm", "T4", "Z:/"));
        try {
            Tools.getRegData("HKEY_LOCAL_MACHINE", KEY + "T4", "Directory");
            fail("no value was written");
        } catch (RegOpenKeyException e) {
        }
    }
}
