package com.ibm.NetFinity.sysinfo;

/**
 * Machine type, model and BIOS build id from the system packet.
 */
public class MachineType {
    public String mach_type() {
        return SystemDataCollector.field(PacketIDs.SYSTEM, 0);
    }

    public String model_number() {
        return SystemDataCollector.field(PacketIDs.SYSTEM, 1);
    }

    public String build_id() {
        return SystemDataCollector.field(PacketIDs.SYSTEM, 2);
    }
}
