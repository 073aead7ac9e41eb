package com.ibm.NetFinity.sysinfo;

/**
 * Ids of the SysInfo bundle packets. A packet is the id (2 bytes) followed by its fields
 * (DataOutput UTF strings), in the order given here.
 */
public class PacketIDs {
    /** machine type, model, BIOS build id, BIOS date MM/DD/YYYY */
    public static final int SYSTEM = 0x0101;
    /** serial number */
    public static final int VPD = 0x0102;
    /** Windows version, Windows directory */
    public static final int WIN32 = 0x0103;
    /** OS/2 version, boot drive */
    public static final int OS2 = 0x0104;
}
