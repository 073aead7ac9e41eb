package com.ibm.NetFinity.sysinfo;

/**
 * The VPD packet of the bundle SystemDataCollector delivered.
 */
public class VPDCollector {
    public boolean HasData() {
        return SystemDataCollector.fields(PacketIDs.VPD) != null;
    }

    public String ManualSerialNumber() {
        return SystemDataCollector.field(PacketIDs.VPD, 0);
    }
}
