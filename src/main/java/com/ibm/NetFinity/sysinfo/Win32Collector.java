/*
 * Reads the Windows version and Windows directory from the WIN32 packet SystemDataCollector
 * stored; a missing packet or field reads as "".
 */
package com.ibm.NetFinity.sysinfo;

/**
 * The Win32 packet of the bundle SystemDataCollector delivered.
 */
public class Win32Collector {
    public boolean HasData() {
        return SystemDataCollector.fields(PacketIDs.WIN32) != null;
    }

    public String Win32Version() {
        return SystemDataCollector.field(PacketIDs.WIN32, 0);
    }

    public String Win32WindowsDirectory() {
        return SystemDataCollector.field(PacketIDs.WIN32, 1);
    }
}
