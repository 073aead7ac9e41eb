package com.ibm.NetFinity.sysinfo;

/**
 * The OS/2 packet of the bundle SystemDataCollector delivered.
 */
public class OS2Collector {
    public boolean HasData() {
        return SystemDataCollector.fields(PacketIDs.OS2) != null;
    }

    public String OS2Version() {
        return SystemDataCollector.field(PacketIDs.OS2, 0);
    }

    public String OS2BootDrive() {
        return SystemDataCollector.field(PacketIDs.OS2, 1);
    }
}
