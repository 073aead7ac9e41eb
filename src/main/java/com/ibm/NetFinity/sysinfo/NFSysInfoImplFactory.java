/*
 * Makes the NFSysInfoImpl that each new SystemInformation uses.
 */
package com.ibm.NetFinity.sysinfo;

import ibm.upgrader.recognizer.SysInfoImpl;

public class NFSysInfoImplFactory {
    public SysInfoImpl createSysInfoImpl() {
        return new NFSysInfoImpl();
    }
}
