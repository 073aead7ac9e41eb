package com.ibm.NetFinity.sysinfo;

import com.tivoli.twg.libs.Command;

import ibm.upgrader.tools.Tools;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Takes a SysInfo bundle apart: each packet's fields go into a table under the packet id, where
 * this collector and the VPD, Win32 and OS/2 collectors read their own packet. Constructing a
 * SystemDataCollector starts a new bundle.
 */
public class SystemDataCollector {
    private static Hashtable packets = new Hashtable();

    public SystemDataCollector() {
        packets.clear();
    }

    static String[] fields(int id) {
        return (String[]) packets.get(Integer.valueOf(id));
    }

    /** Field i of the packet, "" when absent. */
    static String field(int id, int i) {
        String[] f = fields(id);
        return f == null || i >= f.length ? "" : f[i];
    }

    public boolean DeliverAllPackets(Command cmd) {
        for (int i = 0; i < cmd.NumOutputParms(); i++) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(cmd.OutputParm(i)));
            try {
                int id = in.readUnsignedShort();
                Vector v = new Vector();
                while (in.available() > 0) {
                    v.addElement(in.readUTF());
                }
                String[] f = new String[v.size()];
                v.copyInto(f);
                packets.put(Integer.valueOf(id), f);
            } catch (IOException e) {
                Tools.log("SysInfo packet " + i + " is cut short");
            }
        }
        return !packets.isEmpty();
    }

    public void PrintAllData() {
        for (Enumeration e = packets.keys(); e.hasMoreElements();) {
            Integer id = (Integer) e.nextElement();
            System.out.println("Packet " + Integer.toHexString(id.intValue()) + ": " + String.join(", ", fields(id.intValue())));
        }
    }

    public boolean HasData() {
        return fields(PacketIDs.SYSTEM) != null;
    }

    public void CollectorDestructor() {
        packets.clear();
    }

    public MachineType mach_type() {
        return new MachineType();
    }

    public int bios_month() {
        return datePart(0);
    }

    public int bios_day() {
        return datePart(1);
    }

    public int bios_year() {
        return datePart(2);
    }

    /** Part i of the BIOS date MM/DD/YYYY, 0 when missing. */
    private int datePart(int i) {
        try {
            return Integer.parseInt(field(PacketIDs.SYSTEM, 3).split("/")[i].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
