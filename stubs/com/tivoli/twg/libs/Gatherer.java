// Stand-in for the "Gatherer3.0" system information service: gathers this machine's data into
// packets when started and on refresh (0x0200); get-bundle-all (0x0201) returns them as output parms.
// A packet is a 2-byte id, then UTF fields: 0x0101 machine type, model, BIOS version, BIOS date
// (MM/DD/YYYY); 0x0102 serial number; 0x0103 Windows version, Windows directory; 0x0104 OS/2
// version, boot drive. Values come from /sys/class/dmi/id and os.name/os.version; the properties
// file named by system property sysinfo.description wins, with keys machine.type, machine.model,
// bios.version, bios.date, serial.number, windows.directory (a Windows directory makes it Windows).
package com.tivoli.twg.libs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Vector;

class Gatherer {
    private Vector packets = gather();

    long Handle(Command cmd) {
        if (cmd.CommandCode() == 0x0200) {
            packets = gather();
        } else if (cmd.CommandCode() == 0x0201) {
            for (int i = 0; i < packets.size(); i++) {
                cmd.AddOutputParm((byte[]) packets.elementAt(i));
            }
        } else {
            return 1;
        }
        return 0;
    }

    private static Vector gather() {
        Properties d = new Properties();
        String file = System.getProperty("sysinfo.description");
        if (file != null) {
            try (FileInputStream in = new FileInputStream(file)) {
                d.load(in);
            } catch (IOException e) {
                System.out.println("Gatherer3.0: cannot read " + file);
            }
        }
        String os = System.getProperty("os.name"), version = System.getProperty("os.version");
        String windir = d.getProperty("windows.directory", os.startsWith("Windows") ? System.getenv("SystemRoot") : null);
        Vector v = new Vector();
        v.addElement(packet(0x0101, new String[] { value(d, "machine.type", "product_name"), value(d, "machine.model", "product_version"),
                value(d, "bios.version", "bios_version"), value(d, "bios.date", "bios_date") }));
        v.addElement(packet(0x0102, new String[] { value(d, "serial.number", "product_serial") }));
        if (windir != null) {
            v.addElement(packet(0x0103, new String[] { version, windir }));
        } else if (os.startsWith("OS/2")) {
            v.addElement(packet(0x0104, new String[] { version, new File("\\").getAbsolutePath().substring(0, 1) }));
        }
        return v;
    }

    private static String value(Properties d, String key, String dmi) {
        String s = d.getProperty(key);
        if (s == null) {
            try {
                s = new String(Files.readAllBytes(Paths.get("/sys/class/dmi/id", dmi))).trim();
            } catch (IOException e) {
                s = "";
            }
        }
        return s;
    }

    private static byte[] packet(int id, String[] fields) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        try {
            out.writeShort(id);
            for (int i = 0; i < fields.length; i++) {
                out.writeUTF(fields[i]);
            }
        } catch (IOException e) {
        }
        return b.toByteArray();
    }
}
